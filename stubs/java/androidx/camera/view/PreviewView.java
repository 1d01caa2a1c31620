// Stand-in for CameraX camera-view PreviewView: a plain FrameLayout where the camera preview goes
// (layouts and CameraCaptureBinding only hold it as a view).
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
