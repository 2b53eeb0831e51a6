// Stand-in for the system's screen-capture grant (a device part): the projection token that the consent dialog of MediaProjectionManager.createScreenCaptureIntent() hands back when the user allows capture.
package stubs;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.PermissionEnforcer;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

/**
 * The real MediaProjectionManager.getMediaProjection turns this token into a MediaProjection; its
 * stop() ends the capture and tells the app's MediaProjection.Callback (onStop), as the system does.
 */
public class ScreenCaptureGrant extends IMediaProjection.Stub {
    private IMediaProjectionCallback callback;
    public volatile boolean capturing;

    public ScreenCaptureGrant() {
        super(new PermissionEnforcer(RuntimeEnvironment.getApplication()));
    }

    /** The consent dialog's answer (with RESULT_OK) when the user allows capture. */
    public static Intent allow() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ScreenCaptureGrant());
        return new Intent().putExtras(extras);
    }

    @Override public void start(IMediaProjectionCallback callback) {
        this.callback = callback;
        capturing = true;
    }

    @Override public void stop() throws RemoteException {
        boolean was = capturing;
        capturing = false;
        if (was && callback != null) callback.onStop();
    }

    @Override public boolean canProjectAudio() { return false; }
    @Override public boolean canProjectVideo() { return true; }
    @Override public boolean canProjectSecureVideo() { return false; }
    @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
    @Override public void registerCallback(IMediaProjectionCallback callback) { }
    @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
    @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
    @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
    @Override public int getTaskId() { return -1; }
    @Override public void setTaskId(int taskId) { }
    @Override public boolean isValid() { return capturing; }
    @Override public void notifyVirtualDisplayCreated(int displayId) { }
}
