/*
 * Builds the screen that lists the apps excluded from the VPN. When the view is created it reads
 * the comma-separated package names from Preferences and drops this app's own package. It then
 * turns each installed package into an Exclude with its label and icon, and ExcludeAdapter shows
 * these. Names that are no longer installed are logged and skipped, so the list can be shorter
 * than the stored string. The menu opens UserAppsFragment, where apps are added.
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
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.Arrays;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.databinding.FragmentExcludeAppsBinding;

public class ExcludeAppsFragment extends Fragment {

    private Context CTX;
    private static final String TAG = "ExcludeAppsFragment";
    private FragmentExcludeAppsBinding binding;
    private ArrayList<Exclude> appsList;
    private ExcludeAdapter adapter;

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        binding = FragmentExcludeAppsBinding.inflate(inflater, container, false);

        ((SettingsAppsActivity) getActivity()).setActionBarTitle(getString(R.string.TitleExcludeApps));

        // Without this call onCreateOptionsMenu is never called, and the add action does not
        // appear.
        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field so the lambda below and later calls can reach it.
        CTX = getContext();

        RecyclerView recyclerView = binding.recyclerExcludeApps;
        appsList = new ArrayList<>();

        Preferences p = Preferences.getInstance();
        p.init(CTX);
        p.readSharedPreference();

        // An empty string means nothing is excluded, so appsList stays empty and the adapter shows
        // no rows.
        if(!p.exclude_apps.equals("")){
            String[] apps = p.exclude_apps.split(",");
            PackageManager pm = CTX.getPackageManager();

            ApplicationInfo applicationInfo;

            ArrayList<String> packageNames = new ArrayList<String>(Arrays.asList(apps));
            // 우리 VPN부터 제거
            packageNames.remove(CTX.getPackageName());

            for(String listItem : packageNames){

                // getApplicationInfo and getApplicationIcon both throw NameNotFoundException for a
                // package that is not installed. Either failure skips only that entry, and the
                // loop goes on.
                try {
                    applicationInfo = pm.getApplicationInfo(listItem, 0);
                    try {
                        Drawable icon = CTX.getPackageManager().getApplicationIcon(listItem);
                        this.appsList.add(new Exclude(applicationInfo.loadLabel(pm), listItem, icon));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // The adapter wraps appsList itself, so every Exclude gathered above is in place before
        // the adapter is created.
        getActivity().runOnUiThread(() -> {
            adapter = new ExcludeAdapter(appsList);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManager(CTX));
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding holds the view tree; clearing it lets those views be freed while the
        // fragment object lives on.
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_exclude_apps, menu);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The add action swaps in UserAppsFragment, and returning true stops any further handling
        // of the item.
        if(id == R.id.action_exclude) {
            ((SettingsAppsActivity)getActivity()).replaceFragment(UserAppsFragment.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
