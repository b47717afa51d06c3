package net.ixtaro.vpn.android.ui.addDevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.databinding.ActivityAddDeviceBinding;
import net.ixtaro.vpn.android.ui.settings.SettingsActivity;
import net.ixtaro.vpn.android.util.LayoutUtil;

/**
 * Entry screen for adding a device. Every add-device tap opens the same bottom-sheet instance. The
 * sheet listener callback does nothing here.
 */
public class AddDeviceActivity extends AppCompatActivity implements AddDeviceBottomSheetDialog.BottomSheetListener {
    private static final String TAG = "AddDeviceActivity";

    private ActivityAddDeviceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        binding = ActivityAddDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The two strings are joined and shown underlined in the fixed colour; tapping the text
        // opens the project URL in a browser.
        LayoutUtil.setColorUnderline(getString(R.string.AddDeviceStr1), getString(R.string.AddDeviceStr2), "#bd82c9", binding.textviewFourth);
        binding.textviewFourth.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.IxtaRoURL)))));

        // add Bottom Modal View
        AddDeviceBottomSheetDialog addDeviceBottomSheetDialog = new AddDeviceBottomSheetDialog(getBaseContext());
        // All three views show one shared dialog under one tag, so whichever view is tapped brings
        // up the same sheet. It is added at once and only when it is not added yet, so a second
        // tap does not add it again.
        View.OnClickListener showSheet = view -> {
            if (!addDeviceBottomSheetDialog.isAdded()) addDeviceBottomSheetDialog.showNow(getSupportFragmentManager(), "addDeviceBottomSheetDialog");
        };
        binding.btnAddDevice.setOnClickListener(showSheet);
        binding.textviewFirst.setOnClickListener(showSheet);
        binding.textviewSecond.setOnClickListener(showSheet);
    }

    @Override
    public void onButtonClicked(String text) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle presses on the action bar items
        int id = item.getItemId();
        // Settings opens on top of this activity without finishing it; every other item goes to
        // the default handling.
        if (id == R.id.action_settings) {
            Log.d(TAG, "Menu Selected");
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
