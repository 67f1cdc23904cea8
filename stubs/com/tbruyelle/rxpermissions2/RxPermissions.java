// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 2, not served by any
// registry here). It asks for runtime permissions through a headless support Fragment added to
// the activity and emits the outcome once on a real io.reactivex.Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /**
     * Emits true once if every permission is granted after the request, false otherwise. Nothing
     * is asked when all of them are granted already.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(activity, permissions)) {
                emit(emitter, true);
                return;
            }
            requestFragment().request(permissions, emitter);
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    static boolean allGranted(android.content.Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void emit(ObservableEmitter<Boolean> emitter, boolean granted) {
        if (!emitter.isDisposed()) {
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }

    /** Headless fragment that owns the pending requests and receives their results. */
    public static class RequestFragment extends Fragment {

        private final SparseArray<String[]> pendingPermissions = new SparseArray<>();
        private final SparseArray<ObservableEmitter<Boolean>> pendingEmitters = new SparseArray<>();
        private int nextRequestCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
            int requestCode = nextRequestCode;
            // Fragment request codes must fit in the lower 16 bits.
            nextRequestCode = nextRequestCode % 0xfffe + 1;
            pendingPermissions.put(requestCode, permissions);
            pendingEmitters.put(requestCode, emitter);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            ObservableEmitter<Boolean> emitter = pendingEmitters.get(requestCode);
            if (emitter == null) return;
            String[] requested = pendingPermissions.get(requestCode);
            pendingEmitters.remove(requestCode);
            pendingPermissions.remove(requestCode);
            // The answer is the state the system holds for the requested permissions once the
            // request is over (a cancelled request comes back with empty arrays).
            emit(emitter, getActivity() != null && allGranted(getActivity(), requested));
        }
    }
}
