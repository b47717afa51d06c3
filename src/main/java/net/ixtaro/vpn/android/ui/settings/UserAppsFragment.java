/*
 * Builds the list of apps the user can choose to exclude from the VPN. It asks PackageManager for
 * every installed application and keeps only those that are neither this app nor a system app,
 * updated system apps included. Each app kept is wrapped as an Exclude with its label and icon and
 * passed to UserAppsAdapter. The list is rebuilt each time the view is created, and it shows every
 * qualifying app, including ones already excluded.
 */
package net.ixtaro.vpn.android.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.databinding.FragmentUserAppsBinding;

public class UserAppsFragment extends Fragment {

    private Context CTX;
    private static final String TAG = "UserAppsFragment";
    private FragmentUserAppsBinding binding;
    private ArrayList<Exclude> appsList;
    private UserAppsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        binding = FragmentUserAppsBinding.inflate(inflater, container, false);

        ((SettingsAppsActivity) getActivity()).setActionBarTitle(getString(R.string.TitleUserApps));

        return binding.getRoot();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field so the UI-thread lambda can reach it.
        CTX = getContext();

        RecyclerView recyclerView = binding.recyclerUserApps;
        appsList = new ArrayList<>();

        PackageManager pm = CTX.getPackageManager();

        // GET_META_DATA also requests each app's meta-data, but only packageName, flags and the
        // label are used below.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Filtering and adapter setup run together in this block, so the adapter is created only
        // after appsList is filled.
        getActivity().runOnUiThread(() -> {
            for (ApplicationInfo packageInfo : packages) {
                if (!CTX.getPackageName().equals(packageInfo.packageName)) {
                    // FLAG_SYSTEM marks preinstalled apps and FLAG_UPDATED_SYSTEM_APP marks
                    // preinstalled apps that were updated. An app with either flag is left out, so
                    // only apps the user installed appear.
                    if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
                            ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {

                        // An app uninstalled between the query and this lookup throws
                        // NameNotFoundException and is skipped.
                        try {
                            Drawable icon = CTX.getPackageManager().getApplicationIcon(packageInfo.packageName);
                            appsList.add(new Exclude(packageInfo.loadLabel(pm), packageInfo.packageName, icon));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            adapter = new UserAppsAdapter(appsList);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManager(CTX));

            Log.d("디바이스 앱 갯수 : ", String.valueOf(adapter.getItemCount()));

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the view tree be freed once the view is destroyed.
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow is passed to the activity's back handling and does not finish the activity
        // directly.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
