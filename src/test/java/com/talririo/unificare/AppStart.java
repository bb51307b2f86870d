package com.talririo.unificare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talririo.unificare.activity.BaseActivity;
import com.talririo.unificare.activity.RootActivity;
import com.talririo.unificare.activity.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts the app the way a user does, from its launcher screen, under Robolectric with the API
 * stand-in running: the splash ends, and the screen reached is printed with its visible texts
 * and saved as target/screen.png. The app's stored data is kept in target/device between runs,
 * like a phone's, and the stand-in's live state beside it, like a server that kept running.
 * With -Dlogin=email:password the login screen is filled in and sent.
 * Run: mvn -q test -Dtest=AppStart [-Dlogin=aina@example.com:Secret123]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {
    private static final Path DEVICE = Paths.get("target/device/app");
    private static final Path STAND_IN = Paths.get("target/device/stand-in.json");

    /** The stored data goes in before anything, the test's own set-up included, reads it. */
    @Rule
    public final ExternalResource device = new ExternalResource() {
        @Override
        protected void before() throws IOException {
            copy(DEVICE, BaseApplication.getInstance().getDataDir().toPath());
        }
    };

    /** The stand-in goes on from its state of the last run, as a server that kept running. */
    @Override
    protected Path seed() {
        return Files.exists(STAND_IN) ? STAND_IN : super.seed();
    }

    @Test
    public void start() throws IOException, InterruptedException {
        RootActivity root = start(RootActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = follow(root);

        String login = System.getProperty("login", "");
        if (screen instanceof LoginActivity && login.contains(":")) {
            type(screen, R.id.edit_text_email, login.substring(0, login.indexOf(':')));
            type(screen, R.id.edit_text_password, login.substring(login.indexOf(':') + 1));
            click(screen, R.id.btn_login);
            screen = follow(screen);
        }
        show(screen);

        BaseApplication.getInstance().getSharedPreferences("unifi_prefs", Context.MODE_PRIVATE).edit().commit();
        copy(BaseApplication.getInstance().getDataDir().toPath(), DEVICE);
        if (server != null) {
            server.save(STAND_IN);
        }
    }

    /** The screen the given one went on to, if it started one within 10 s, its replies waited for. */
    private static Activity follow(Activity from) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                try {
                    return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return from;
    }

    private static void show(Activity screen) throws IOException {
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + ((BaseActivity) screen).getScreenName().getName() + ")");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !(((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod)) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // not Files.copy: the app's analytics may create a file between its delete and write
                    Files.write(target, Files.readAllBytes(path));
                }
            }
        }
    }
}
