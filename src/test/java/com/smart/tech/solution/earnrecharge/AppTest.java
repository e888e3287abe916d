/*
 * Base class for the Robolectric tests. It starts the backend program once per JVM and routes all
 * HTTP and HTTPS traffic through it with JVM proxy properties. It also makes AsyncTasks run inline
 * and offers helpers that drive activities by typing and clicking. The helpers share Robolectric's
 * one main looper and its queue of started activities, so each nextIntent call takes the next
 * intent in start order.
 */
package com.smart.tech.solution.earnrecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the server's stand-in (stubs/backend) once, as its own program, and walks the app from its launcher activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // A proxy port that is already set means an earlier test class in this JVM started the
        // backend, or one was given from outside. In that case nothing is started.
        if (System.getProperty("http.proxyPort") == null) {
            // Runs the same java launcher on the backend's source file with port 0, so the system
            // picks a free port. The paths are relative, so the tests must run from the folder
            // that holds them.
            Process backend = new ProcessBuilder(ProcessHandle.current().info().command().get(),
                    "stubs/backend/Backend.java", "0").redirectErrorStream(true).start();
            // Stops the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
            String started = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
            // The first line the backend prints ends in ":port", so for example
            // "...127.0.0.1:54321" gives "54321". readLine blocks until that line arrives.
            String port = started.substring(started.lastIndexOf(':') + 1);
            // Both schemes use the same port. HTTPS reaches it as a CONNECT tunnel.
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
            // Makes the JVM's TLS accept the certificate that the backend presents.
            System.setProperty("javax.net.ssl.trustStore", "stubs/backend/backend.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        }
    }

    @Before
    public void runTasksInOrder() {
        // Makes doInBackground run on the calling thread as soon as execute is called.
        // onPostExecute is still posted to the main looper, which is why the helpers call idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Login start() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    static Intent nextIntent() {
        // Idles first so that posted results which start activities have run.
        // getNextStartedActivity removes the intent it returns and gives null when none is queued.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the intent, so the activity sees the intent's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String newNumber() {
        // nanoTime % 1e9 is at most 999999999, so the number runs from 9000000000 to 9999999999
        // and always has 10 digits starting with 9.
        return String.valueOf(9000000000L + System.nanoTime() % 1000000000L);
    }

    /** Signs up through Login's sign-up text and Registration; returns the Login it goes back to. */
    static Login register(String number, String password) {
        start().findViewById(R.id.login_singup_txt).performClick();
        Registration registration = next(Registration.class);
        type(registration, R.id.reg_mobile_edt, number);
        type(registration, R.id.reg_password_edt, password);
        registration.findViewById(R.id.reg_signup_btn).performClick();
        // A successful sign-up must start Login. next fails the test otherwise.
        return next(Login.class);
    }

    static void logIn(Login login, String number, String password) {
        type(login, R.id.login_mobile_edt, number);
        type(login, R.id.login_password_edt, password);
        login.findViewById(R.id.login_signin_btn).performClick();
        // Delivers the login result, after which HomeActivity, or a toast, is pending.
        idle();
    }

    /** A new user, registered and logged in: the HomeActivity that Login opens. */
    static HomeActivity home(String number) {
        Login login = register(number, "Secret1");
        logIn(login, number, "Secret1");
        return next(HomeActivity.class);
    }
}
