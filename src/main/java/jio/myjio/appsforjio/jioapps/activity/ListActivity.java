/*
 * Screen that shows one category's list. It reads a Parceler-wrapped category from the "data"
 * extra, puts the category name in the action bar title, and hosts a ListFragment built from the
 * category id. The home button closes the screen.
 */
package jio.myjio.appsforjio.jioapps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.ButterKnife;

import jio.myjio.appsforjio.jioapps.R;
import jio.myjio.appsforjio.jioapps.data.Category;
import jio.myjio.appsforjio.jioapps.fragment.ListFragment;

import org.parceler.Parcels;

public class ListActivity extends AppCompatActivity {

    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ButterKnife.bind(this);

        category = Parcels.unwrap(getIntent().getParcelableExtra("data"));
        // With no category or an empty id the method stops here, so the screen stays empty, with
        // no title and no fragment.
        if (category == null || TextUtils.isEmpty(category.id)) {
            return;
        }

        // No toolbar is set here, so the title relies on the action bar that the theme provides.
        getSupportActionBar().setTitle(category.name);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }

        // The fragment is keyed only by the category id. A second add on recreation would stack a
        // duplicate over the restored one.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_list,
                ListFragment.newInstance(category.id))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
