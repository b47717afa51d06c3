package net.ixtaro.vpn.android.ui.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import net.ixtaro.vpn.android.R;

/**
 * Hosts the excluded-apps screens. ExcludeAppsFragment shows first; the installed-apps list opens
 * on top of it, and Back or the up arrow returns.
 */
public class SettingsAppsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsAppsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_apps);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            startFragment(ExcludeAppsFragment.class);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(String title) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    // 뒤로 가기로 돌아올 수 있도록 백스택에 넣어 화면을 연다.
    public void replaceFragment(Class<? extends Fragment> cls) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_apps, cls, null)
                .addToBackStack(null)
                .commit();
    }

    // 현재 화면을 새 화면으로 바꾼다.
    public void startFragment(Class<? extends Fragment> cls) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_apps, cls, null)
                .commit();
    }
}
