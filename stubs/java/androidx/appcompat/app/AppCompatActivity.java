// Stand-in for AndroidX AppCompat (androidx.appcompat.app): a plain Activity plus activity-result
// registration (each registration gets its own request code for startActivityForResult).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.Map;

public class AppCompatActivity extends Activity {

    /** Request codes handed to registrations start here, above codes an app usually picks itself. */
    private static final int FIRST_REQUEST_CODE = 0x10000;

    private final Map<Integer, Registration<?, ?>> registrations = new HashMap<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    /**
     * This stub hands out request codes one after another from FIRST_REQUEST_CODE and registers at
     * any time. AndroidX instead picks random request codes and throws IllegalStateException when
     * registering once the lifecycle is STARTED.
     */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                       ActivityResultCallback<O> callback) {
        int requestCode = nextRequestCode++;
        registrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(AppCompatActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?, ?> registration = registrations.get(requestCode);
        if (registration == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        registration.deliver(resultCode, data);
    }

    private static final class Registration<I, O> {

        private final ActivityResultContract<I, O> contract;
        private final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
