/*
 * Lists the installed apps that the user may add to the VPN exclusion list. Each row shows an
 * app's icon and label, and a tap asks for confirmation before addExcludeApp appends the package
 * name to Preferences.exclude_apps. The list shown does not change after an add, so the same row
 * can be tapped again. The duplicate check keeps the stored string from repeating a name.
 */
package net.ixtaro.vpn.android.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;

public class UserAppsAdapter extends RecyclerView.Adapter<UserAppsAdapter.UserAppsHolder> {
    private ArrayList<Exclude> arrayList;

    public UserAppsAdapter(ArrayList<Exclude> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public UserAppsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserAppsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_user_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserAppsHolder holder, int position) {
        holder.onBind(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Appends packageName and a trailing comma, the format that removeExcludeApp and
     * ExcludeAppsFragment split on. For example, adding "c" to "a,b," gives "a,b,c,".
     */
    public void addExcludeApp(Context context, CharSequence packageName){
        Preferences p = Preferences.getInstance();
        p.init(context);
        p.readSharedPreference();

        // Both names are compared with whole entries, split on "," as removeExcludeApp does. If
        // either is already an entry, nothing is appended.
        List<String> apps = Arrays.asList(p.exclude_apps.split(","));
        if(!apps.contains(context.getPackageName()) && !apps.contains(packageName.toString())){
            p.exclude_apps += packageName+",";
        }

        // The value is stored even when nothing was appended, and the finish dialog shows in
        // either case.
        p.storeSharedPreference();

        new MaterialAlertDialogBuilder(context)
                .setMessage(R.string.ExcludeAddFinish)
                .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .show();
    }

    public class UserAppsHolder extends RecyclerView.ViewHolder {
        private TextView excludeName;
        private ImageView excludeImage;

        public UserAppsHolder(@NonNull View itemView) {
            super(itemView);
            excludeImage = itemView.findViewById(R.id.exclude_image);
            excludeName = itemView.findViewById(R.id.exclude_name);
        }

        @SuppressLint("QueryPermissionsNeeded")
        void onBind(Exclude data) {
            excludeImage.setImageDrawable(data.getIcon());
            excludeName.setText(data.getLabel());

            // The whole row gets a new listener on every bind, so a recycled holder always acts on
            // the Exclude it currently shows.
            itemView.setOnClickListener( view -> new MaterialAlertDialogBuilder(view.getContext())
                    .setMessage(view.getContext().getString(R.string.ExcludeMsg1) + data.getLabel() + view.getContext().getString(R.string.ExcludeMsg2))
                    .setPositiveButton(R.string.BtnOK, (dialogInterface, i) -> addExcludeApp(view.getContext(), data.getPackageName()))
                    .setNegativeButton(R.string.BtnCancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show());
        }
    }
}
