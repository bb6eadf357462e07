package ly.warp.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ly.warp.sdk.io.callbacks.CallbackReceiver;

/**
 * Starts stubs/loyalty_server.py on the port of the warp_base_url setting, with its own data, and
 * waits for the main thread's work. Each test class that extends it starts the stand-in afresh, so
 * redeemed coupons don't carry over.
 */
public class LoyaltyStandIn {
    private static Process process;

    @BeforeClass
    public static void start() throws IOException {
        process = new ProcessBuilder("python3", "stubs/loyalty_server.py")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) throw new IOException("the loyalty stand-in did not start");
    }

    @AfterClass
    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Makes a WarplyManager request and returns what it calls back with, null on a failure. */
    @SuppressWarnings("unchecked")
    public static <T> T result(Consumer<CallbackReceiver<T>> request) throws InterruptedException {
        Object[] result = new Object[2];
        request.accept(new CallbackReceiver<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value;
                result[1] = true;
            }

            @Override
            public void onFailure(int errorCode) {
                result[1] = true;
            }
        });
        await(() -> result[1] != null);
        return (T) result[0];
    }
}
