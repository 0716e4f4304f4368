/*
 * Checks each requested permission and answers the granted ones at once. The rest go to the system
 * dialog through a PermissionsFragment attached to the activity under TAG. requestEach reuses that
 * fragment or adds it with commitNow, so it is attached before requestPermissions runs, and then
 * gives it a fresh PublishSubject. The system's answer arrives in onRequestPermissionsResult,
 * which pushes one Permission per asked name into that subject and completes it.
 */
package com.zenmelin.android.channels.permissions;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions through a headless fragment and emits one Permission per name.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity mActivity;
    private boolean mLogging;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Granted names are answered at once; the others after the system dialog. */
    public Observable<Permission> requestEach(final String... permissions) {
        PermissionsFragment fragment = (PermissionsFragment) mActivity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            mActivity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        }
        // Each call replaces the subject, so the next system result goes to whichever subject is
        // current when it arrives.
        fragment.subject = PublishSubject.create();
        List<String> unGranted = new ArrayList<>();
        List<Permission> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                // A Permission carries no name, so only the order ties answers to names, and
                // granted answers come first. For example, asking A, B, C with only B granted
                // emits B's answer, then A's, then C's.
                granted.add(new Permission(true, false));
            } else {
                unGranted.add(permission);
            }
        }
        if (mLogging) {
            Log.d(TAG, "requestEach granted " + granted.size() + ", asking " + unGranted);
        }
        // With nothing to ask, the observable holds only the granted answers and completes without
        // the dialog.
        if (unGranted.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        fragment.requestPermissions(unGranted.toArray(new String[0]), REQUEST_CODE);
        // concatWith subscribes to the subject only after the granted items are emitted. A
        // PublishSubject does not replay, so the subscriber must be attached before the system
        // result arrives.
        return Observable.fromIterable(granted).concatWith(fragment.subject);
    }

    /** Headless fragment that receives the permission result. */
    public static class PermissionsFragment extends Fragment {
        PublishSubject<Permission> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // grantResults is read at the same index as permissions. The rationale flag is only
            // queried for refused names and is false for granted ones.
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            // Completing the subject ends the observable returned by requestEach.
            subject.onComplete();
        }
    }
}
