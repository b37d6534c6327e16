# Stand-in for the ad service (sdkhost.example, redirect.sdkhost.example), not the real one.
# HTTPS on 127.0.0.1:443 with target/sdkhost/server.pem (made by cert.sh); ads from ads.json.
# Started by Maven before the tests and killed after them; runs until killed.
import json
import os
import ssl
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
PEM = os.path.join(ROOT, "target", "sdkhost", "server.pem")
ADS = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "ads.json")))["Ads"]
FINAL = {str(ad["Id"]): ad["FinalUrl"] for ad in ADS}

lock = threading.Lock()
sessions = set()
hits = {}


class Handler(BaseHTTPRequestHandler):
    server_version = "sdkhost-stub"

    def log_message(self, *args):
        pass

    def reply(self, code, body=b"", ctype="application/json", headers=(), reason=None):
        self.send_response(code, reason)
        for k, v in headers:
            self.send_header(k, v)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def route(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        path = url.path
        if path != "/Stats/Hits":
            with lock:
                hits[path] = hits.get(path, 0) + 1
        n = int(self.headers.get("Content-Length") or 0)
        if n:
            self.rfile.read(n)

        if path == "/PublicServices/MobileTrackingApiRestV1.svc/CreateSessionV2" and self.command == "POST":
            if not q.get("appId", "").strip():
                return self.reply(200, json.dumps(
                    {"Session": None, "Log": [{"DisplayText": "App ID is required"}]}).encode())
            sid = str(uuid.uuid4())
            with lock:
                sessions.add(sid)
            return self.reply(200, json.dumps(
                {"Session": {"SessionIdAsString": sid}, "IsCurrencyEnabled": True}).encode())
        if path == "/RichmediaApi/RichmediaData":
            with lock:
                known = q.get("sessionId") in sessions
            if not known:
                return self.reply(401, b"Unknown session", "text/plain", reason="Unknown session")
            try:
                count = max(0, int(q.get("maxOfferCount", len(ADS))))
            except ValueError:
                count = len(ADS)
            return self.reply(200, json.dumps({"Ads": ADS[:count]}).encode())
        if path.startswith("/Impression/"):
            return self.reply(200, b"OK", "text/plain")
        if path.startswith("/Click/") and path[len("/Click/"):] in FINAL:
            return self.reply(302, headers=[("Location", FINAL[path[len("/Click/"):]])], ctype="text/plain")
        if path == "/Stats/Hits":
            with lock:
                count = hits.get(q.get("path", ""), 0)
            return self.reply(200, str(count).encode(), "text/plain")
        return self.reply(404, b"Not found", "text/plain", reason="Not Found")

    do_GET = do_POST = do_HEAD = route


class Server(ThreadingHTTPServer):
    allow_reuse_address = True
    daemon_threads = True

    def handle_error(self, request, client_address):
        pass


def main():
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(PEM)
    httpd = Server(("127.0.0.1", 443), Handler)
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
