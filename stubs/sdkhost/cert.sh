#!/bin/sh
# Stand-in for the ad service (sdkhost.example), not the real one: makes the test certificate.
# Run from the repo root; output under target/sdkhost/, never committed.
set -e
d=target/sdkhost
[ -f $d/truststore.p12 ] && exit 0
mkdir -p $d
rm -f $d/server.p12 $d/server.pem $d/server.crt
keytool -genkeypair -alias sdkhost -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore $d/server.p12 -storepass changeit -keypass changeit \
  -dname CN=sdkhost.example -ext SAN=dns:sdkhost.example,dns:redirect.sdkhost.example,ip:127.0.0.1
openssl pkcs12 -in $d/server.p12 -passin pass:changeit -nodes -out $d/server.pem 2>/dev/null \
  || openssl pkcs12 -legacy -in $d/server.p12 -passin pass:changeit -nodes -out $d/server.pem
keytool -exportcert -rfc -alias sdkhost -keystore $d/server.p12 -storepass changeit -file $d/server.crt
keytool -importcert -noprompt -alias sdkhost -file $d/server.crt -storetype PKCS12 \
  -keystore $d/truststore.p12 -storepass changeit
