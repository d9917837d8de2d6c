package com.jalsaza.college;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.college.Utils.ApiRequests;
import com.jalsaza.college.Utils.HttpRequestManager;
import com.jalsaza.college.Utils.UserPrefs;
import com.jalsaza.college.callback.BaseRequestCallback;
import com.jalsaza.college.callback.RegisterCallback;
import com.jalsaza.college.callback.VeriCodeCallback;
import com.jalsaza.college.model.apimodel.UserInfoModel;
import com.jalsaza.college.model.apimodel.VeriCodeResponseModel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the replacement API server (started once per test JVM, on the port the pom sets)
 * and waiting for the app's network replies, which arrive on the main looper.
 */
public final class Harness {
    /**
     * Counts the numbers newPhone has handed out in this JVM, so two calls never return the same
     * number even when their time digits repeat.
     */
    private static final AtomicInteger phones = new AtomicInteger();

    private Harness() {
    }

    /**
     * Synchronized so two callers in the same class loader don't both try to bind the port. Any
     * UncheckedIOException from start is taken to mean the server is already up.
     */
    public static synchronized void startServer() {
        try {
            // The port comes from the college.port system property, and is 18080 when it isn't
            // set.
            ApiServer.start(Integer.getInteger("college.port", 18080));
        } catch (UncheckedIOException alreadyRunning) {
            // another Robolectric sandbox of this JVM started it
        }
    }

    /**
     * Runs the main looper until the condition holds, for up to 15 s.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        // The deadline is only checked between calls, so a condition that blocks is never cut off.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the app");
                }
                // Replies are delivered on the main looper, so idling it is what lets the
                // callbacks run. The sleep gives the network thread time to answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so a timeout passes
            // through unwrapped. Only exceptions thrown by the condition are wrapped here.
            throw new AssertionError(e);
        }
    }

    /**
     * A phone number no test has used yet.
     */
    public static String newPhone() {
        // For example, time digits 4271 and counter 3 give "13942710003". A counter above 9999
        // makes the number longer.
        return String.format("139%04d%04d", (int) (System.nanoTime() % 10000), phones.incrementAndGet());
    }

    /**
     * The last code the server's log shows for this mobile and code type.
     */
    public static String smsCode(String mobile, String type) {
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("college.serverLog")), StandardCharsets.UTF_8);
            // mobile and type go into the pattern as they are, so they must hold no regex
            // metacharacters.
            Pattern pattern = Pattern.compile("\\[sms\\] mobile=" + mobile + " type=" + type + " code=(\\d{6})");
            String code = null;
            // Keeps the last match, so a re-sent code wins over earlier ones.
            for (String line : lines) {
                Matcher m = pattern.matcher(line);
                if (m.find()) {
                    code = m.group(1);
                }
            }
            assertNotNull("no code in the server log for " + mobile, code);
            return code;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A call through HttpRequestManager as the signed-in user; returns the raw answer. */
    public static String call(String url, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Arguments are read in key/value pairs. An odd count throws at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        final AtomicReference<String> answer = new AtomicReference<>();
        HttpRequestManager.getInstance().postWithUser(url, params, new BaseRequestCallback() {
            @Override
            public void onSuccess(String data) {
                answer.set(data);
            }

            @Override
            public void onError(String data) {
                // Errors get the "error " prefix so the answer is never null and the wait ends
                // either way.
                answer.set("error " + data);
            }
        });
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    /** Whether a line of the server's log has all the parts. */
    public static boolean serverLogged(String... parts) {
        try {
            // Reads the whole log on each call, and waitForServer polls it repeatedly.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("college.serverLog")), StandardCharsets.UTF_8)) {
                boolean all = true;
                for (String part : parts) {
                    // With no parts, every line matches, so any non-empty log gives true.
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Waits for a line of the server's log that has all the parts. */
    public static void waitForServer(String... parts) {
        waitUntil(() -> serverLogged(parts));
    }

    /** The text of the latest toast, also of those that show their own text view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A new account, registered with a code the server sent, as the app requests it; the app
     * then holds it as the signed-in user. Returns the register reply.
     */
    public static UserInfoModel signUp(String mobile, String password) {
        startServer();
        final AtomicReference<Boolean> sent = new AtomicReference<>();
        // "301" must be the same code type that smsCode looks up below.
        ApiRequests.requestVeriCode(mobile, "301", new VeriCodeCallback() {
            @Override
            public void onGetVeriCode(VeriCodeResponseModel model) {
                sent.set(true);
            }
        });
        // Waits for the reply so the code is already in the server log before it is read.
        waitUntil(() -> sent.get() != null);
        final AtomicReference<UserInfoModel> user = new AtomicReference<>();
        final AtomicReference<Boolean> done = new AtomicReference<>();
        ApiRequests.register(mobile, password, smsCode(mobile, "301"), new RegisterCallback() {
            @Override
            public void onRegister(boolean success, UserInfoModel model) {
                user.set(model);
                // user is set before done, so once the wait ends the model is there. A refused
                // register is not failed here.
                done.set(success);
            }
        });
        waitUntil(() -> done.get() != null);
        return user.get();
    }

    /** Logs the account in as the app requests it, with no user held before; the app then holds it. */
    public static void logIn(String mobile, String password) {
        // Cleared so the login is not sent as a user already held.
        UserPrefs.saveUser(null);
        final AtomicReference<Boolean> done = new AtomicReference<>();
        ApiRequests.login(mobile, password, null, new RegisterCallback() {
            @Override
            public void onRegister(boolean success, UserInfoModel model) {
                done.set(success);
            }
        });
        waitUntil(() -> done.get() != null);
        if (!done.get()) {
            fail("login refused: " + mobile);
        }
    }
}
