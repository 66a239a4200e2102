/*
 * create hands out an IPermissionAction that gathers permission names and, when action runs, calls
 * request. request checks which permissions are not yet granted. It then either answers the IDone
 * at once or asks the system through a hidden platform Fragment added to the host activity. That
 * fragment keeps the IDone under the request code and answers it from onRequestPermissionsResult.
 */
package com.qualatec.appframework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an action when its permissions are granted, asking for the missing ones first. The answer
 * comes back to a hidden fragment, so the host needs no result forwarding.
 */
public class PermissionActionStore {
    private static final String TAG = "permission_action_store";
    private final Activity activity;
    /**
     * Exactly one of activity and fragment is set, by whichever constructor was used.
     */
    private final android.support.v4.app.Fragment fragment;

    public PermissionActionStore(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionActionStore(android.support.v4.app.Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity host() {
        return activity != null ? activity : fragment.getActivity();
    }

    public IPermissionAction create(final int requestCode) {
        // Each created action has its own list, and every call to action checks the whole list
        // again.
        final List<String> permissions = new ArrayList<>();
        return new IPermissionAction() {
            public IPermissionAction addPermission(String permission) {
                permissions.add(permission);
                return this;
            }

            public void action(IPermissionAction.IDone done) {
                request(requestCode, permissions.toArray(new String[0]), done);
            }
        };
    }

    public void request(int requestCode, String[] permissions, IPermissionAction.IDone done) {
        Activity a = host();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (a.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // Below API 23 there is no runtime prompt, so missing permissions go straight to
        // unPermissions.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (missing.isEmpty()) done.done();
            else done.unPermissions(missing.toArray(new String[0]));
            return;
        }
        FragmentManager fm = a.getFragmentManager();
        // One hidden fragment per activity, found again by its tag and shared by all requests.
        RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RequestFragment();
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before requestPermissions is called on
            // it.
            fm.executePendingTransactions();
        }
        // Only the low eight bits are kept, e.g. 0x1234 becomes 0x34 (52). Codes that match in
        // those bits share one slot, and the later callback replaces the earlier one.
        f.pending.put(requestCode & 0xff, done);
        f.requestPermissions(missing.toArray(new String[0]), requestCode & 0xff);
    }

    public static class RequestFragment extends Fragment {
        final android.util.SparseArray<IPermissionAction.IDone> pending = new android.util.SparseArray<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            IPermissionAction.IDone done = pending.get(requestCode);
            // Removed before use, so each callback fires at most once; an unknown code is ignored.
            pending.remove(requestCode);
            if (done == null) return;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching grant result counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            if (denied.isEmpty()) done.done();
            else done.unPermissions(denied.toArray(new String[0]));
        }
    }
}
