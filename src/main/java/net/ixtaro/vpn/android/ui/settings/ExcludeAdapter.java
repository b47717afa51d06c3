/*
 * Shows the apps excluded from the VPN, each row with a label, an icon and a remove button, and
 * rewrites the stored exclusion list when one is removed. The adapter never changes the Exclude
 * list it is handed. After a removal the screen is refreshed by starting ExcludeAppsFragment
 * again, which rebuilds the rows from preferences. The stored list is Preferences.exclude_apps,
 * package names joined by commas, and it is read fresh before each write.
 */
package net.ixtaro.vpn.android.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;

public class ExcludeAdapter extends RecyclerView.Adapter<ExcludeAdapter.ExcludeViewHolder> {
    /**
     * Row count and positions come straight from this list as built by the fragment.
     */
    private ArrayList<Exclude> arrayList;

    public ExcludeAdapter(ArrayList<Exclude> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ExcludeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExcludeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_exclude_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExcludeViewHolder holder, int position) {
        holder.onBind(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Reads the current list, drops the first entry equal to packageName, writes the rest back
     * with a comma after each, and stores the result. For example, removing "a" from "a,b," gives
     * "b,".
     */
    public void removeExcludeApp(Context context, CharSequence packageName){
        Preferences p = Preferences.getInstance();
        p.init(context);
        p.readSharedPreference();

        // String.split drops trailing empty strings, so the comma left after the last name adds no
        // empty entry.
        String[] apps = p.exclude_apps.split(",");
        ArrayList<String> appsList = new ArrayList<String>(Arrays.asList(apps));

        appsList.remove(packageName);

        StringBuilder sb = new StringBuilder();
        for (String s : appsList)
        {
            sb.append(s);
            sb.append(",");
        }
        p.exclude_apps = String.valueOf(sb);

        p.storeSharedPreference();

        // On OK the context is cast to SettingsAppsActivity, so this method must be given that
        // activity's context. OK restarts ExcludeAppsFragment so the removed row disappears.
        new MaterialAlertDialogBuilder(context)
                .setMessage(R.string.ExcludeFinish)
                .setPositiveButton(R.string.BtnOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((SettingsAppsActivity)context).startFragment(ExcludeAppsFragment.class);
                    }
                })
                .show();
    }

    public class ExcludeViewHolder extends RecyclerView.ViewHolder {
        private TextView userAppsName;
        private ImageView userAppsImage;
        private Button removeBtn;

        public ExcludeViewHolder(@NonNull View itemView) {
            super(itemView);
            userAppsName = itemView.findViewById(R.id.userApps_name);
            userAppsImage = itemView.findViewById(R.id.userApps_image);
            removeBtn = itemView.findViewById(R.id.btn_remove);
        }

        @SuppressLint("QueryPermissionsNeeded")
        void onBind(Exclude data) {
            userAppsName.setText(data.getLabel());
            userAppsImage.setImageDrawable(data.getIcon());

            // The listener is set again on every bind so that a recycled holder acts on the
            // Exclude it currently shows. OK removes that package, and Cancel only closes the
            // dialog.
            removeBtn.setOnClickListener(view -> new MaterialAlertDialogBuilder(view.getContext())
                    .setMessage(view.getContext().getString(R.string.ExcludeMsg1) + data.getLabel() + view.getContext().getString(R.string.ExcludeMsg2))
                    .setPositiveButton(R.string.BtnOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            removeExcludeApp(view.getContext(), data.packageName);

                        }
                    })
                    .setNegativeButton(R.string.BtnCancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show());
        }
    }
}
