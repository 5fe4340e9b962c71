/*
 * Records itself for the static helpers, shows the splash, and runs the SDK privacy prompt.
 * Agreement then starts SDK init, and refusal finishes the activity. Every lifecycle callback, new
 * intent, activity result and permission result is passed on to SdkManager. The activity also
 * serves image picking, returning the picked image through JSBridge as a JPEG data URL, and
 * answers storage permission checks.
 */
package quasadex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.PrivacyListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import eldetia.game.browser.ExportJavaFunction;

/**
 * The game's activity and the app's launcher: asks for the privacy agreement, then starts the SDK
 * through SdkManager, and forwards its lifecycle to the SDK as a game does.
 */
public class MainActivity extends Activity {
    public static final String TAG = "MainActivity";
    public static final int REQUEST_CHOOSE_IMAGE = 1001;
    public static final int REQUEST_STORAGE_PERMISSION = 1002;

    /**
     * The live activity, used by the static checkPermission. onDestroy clears it only if it still
     * points at this instance, so a newer activity is not lost.
     */
    private static MainActivity current;

    /** The splash over the game until the page hides it (JSBridge.hideSplash). */
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        JSBridge.mMainActivity = this;
        ExportJavaFunction.GetInstance().m_pEngine = new ExportJavaFunction.Engine(this);
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        // SDK init runs only after the user agrees. Its result is only logged, so the game goes on
        // either way.
        SdkManager.getInstance().agreePrivacy(this, new PrivacyListener() {
            @Override
            public void onAgree() {
                SdkManager.getInstance().init(MainActivity.this, new InitSdkListener() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "sdk init success");
                    }

                    @Override
                    public void onFailed(String error) {
                        Log.e(TAG, "sdk init failed: " + error);
                    }
                });
            }

            @Override
            public void onExit() {
                // Declining the agreement closes the activity.
                finish();
            }
        });
    }

    /**
     * Storage permission for saving pictures; Android 10 and later need none for the media store.
     * Asks for it when missing and answers false until it is granted.
     */
    public static boolean checkPermission() {
        // With no activity yet, or after it has been destroyed, this reports false without asking.
        if (current == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (current.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so this call still answers false. The answer arrives in
        // onRequestPermissionsResult, which only hands it to the SDK, so callers must check again
        // later.
        current.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        return false;
    }

    /** Opens the system picker for one image. */
    public void chooserImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_IMAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        SdkManager.getInstance().onDestroy(this);
        JSBridge.onDestroy();
        // The SDK and JSBridge are torn down before the static reference is cleared, and
        // super.onDestroy runs last.
        mSplashDialog.dismissSplash();
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a content URI is read. Every result, picked or not, still
        // goes to the SDK below.
        if (requestCode == REQUEST_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // try-with-resources closes the stream even when reading fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int length;
                // Copies the whole file into memory in 8 KB chunks before decoding.
                while ((length = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, length);
                }
                // The picked image as a JPEG data URL, the form Base64StringToImage reads back.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                if (bitmap != null) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    // Re-encodes at quality 90 whatever the source format, so a PNG, for example,
                    // comes back as JPEG. NO_WRAP keeps the Base64 on one line for the data URL.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    JSBridge.chooseImageBack("data:image/jpeg;base64,"
                            + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
                } else {
                    // Bytes that BitmapFactory cannot decode give a null bitmap, so nothing is
                    // sent back.
                    Log.e(TAG, "chooserImage: not an image " + data.getData());
                }
            } catch (IOException e) {
                Log.e(TAG, "chooserImage: " + e);
            }
        }
        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
