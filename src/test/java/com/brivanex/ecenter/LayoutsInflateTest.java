/*
 * Checks the resources against the code that uses them, reading the layout and source folders
 * relative to the working directory, so it must run from the module root. One test inflates each
 * layout file by name, and another builds each ButterKnife binding on its host's layout. Both
 * collect every failure with its innermost cause before asserting, so one run reports them all. A
 * third test checks the starting label of the download screens' button. All three share inflate,
 * which chooses how to inflate from the layout's XML text.
 */
package com.brivanex.ecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Inflates every layout in src/main/res/layout with the app theme, then runs each checked-in
 * *_ViewBinding against the layout its host class returns from setLayoutId/setLayout/getLayoutId.
 * ButterKnife's Utils throws when a required id is missing or has the wrong type, so a clean run
 * means every bound id exists with a type the binding accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    private static final Path LAYOUTS = Paths.get("src/main/res/layout");
    private static final Path SOURCES = Paths.get("src/main/java");
    private static final String[] LAYOUT_METHODS = {"setLayoutId", "setLayout", "getLayoutId"};

    private Context context;

    @Before
    public void setUp() {
        // The theme wrapper lets ?attr references and styled widgets in the layouts resolve. The
        // @Config setting makes the application a plain Application rather than the app's own.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void everyLayoutInflates() throws IOException {
        List<String> failures = new ArrayList<>();
        List<String> names;
        try (Stream<Path> files = Files.list(LAYOUTS)) {
            // For example, activity_downfile.xml becomes activity_downfile: only .xml files are
            // kept, and their four-character suffix is dropped.
            names = files.map(p -> p.getFileName().toString())
                    .filter(n -> n.endsWith(".xml"))
                    .map(n -> n.substring(0, n.length() - 4))
                    .sorted().collect(Collectors.toList());
        }
        for (String name : names) {
            try {
                inflate(name);
            } catch (Throwable t) {
                failures.add(name + ": " + rootCause(t));
            }
        }
        assertTrue(failures.size() + " layouts failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyBindingFindsItsViewsInItsLayout() throws Exception {
        List<String> failures = new ArrayList<>();
        List<String> hosts;
        try (Stream<Path> files = Files.walk(SOURCES)) {
            // Turns a source path relative to src/main/java into a class name, for example
            // a/b/Host_ViewBinding.java into a.b.Host.
            hosts = files.map(p -> SOURCES.relativize(p).toString())
                    .filter(n -> n.endsWith("_ViewBinding.java"))
                    .map(n -> n.substring(0, n.length() - "_ViewBinding.java".length()).replace(File.separatorChar, '.'))
                    .sorted().collect(Collectors.toList());
        }
        // Stops the test from passing with nothing checked when the source folder is not found.
        assertTrue("no bindings found under " + SOURCES.toAbsolutePath(), !hosts.isEmpty());
        for (String host : hosts) {
            try {
                Class<?> hostClass = Class.forName(host);
                // The host is made through its no-argument constructor, even a private one, and no
                // lifecycle runs, so layoutOf must work on a bare instance.
                Constructor<?> make = hostClass.getDeclaredConstructor();
                make.setAccessible(true);
                Object target = make.newInstance();
                int layout = layoutOf(target);
                // The id is turned back into its entry name because inflate looks the layout up by
                // name and reads its XML file.
                View root = inflate(context.getResources().getResourceEntryName(layout));
                // The binding's constructor performs every findViewById and type check, so a
                // missing or mistyped id throws here.
                Class.forName(host + "_ViewBinding").getConstructor(hostClass, View.class).newInstance(target, root);
            } catch (Throwable t) {
                failures.add(host + ": " + rootCause(t));
            }
        }
        assertTrue(failures.size() + " bindings failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** The download screens read their button label as their state, so it must start on "download". */
    @Test
    public void downloadButtonsStartOnTheDownloadLabel() throws IOException {
        for (String name : new String[]{"activity_downfile", "activity_downapk"}) {
            // A layout without R.id.start_btn makes findViewById return null, and the test fails
            // with an error.
            Button start = inflate(name).findViewById(R.id.start_btn);
            assertEquals(name, context.getString(R.string.module_main_DownFileActivity_download), start.getText().toString());
        }
    }

    private View inflate(String name) throws IOException {
        // getIdentifier returns 0 when no such layout resource exists.
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        assertTrue("no R.layout." + name, id != 0);
        String xml = new String(Files.readAllBytes(LAYOUTS.resolve(name + ".xml")), StandardCharsets.UTF_8);
        FrameLayout parent = new FrameLayout(context);
        // A merge root can only be inflated into a parent with attachToRoot true, and the result
        // is then the FrameLayout. Other layouts use the parent only for layout params and return
        // their own root.
        if (xml.contains("<merge")) {
            return LayoutInflater.from(context).inflate(id, parent, true);
        }
        return LayoutInflater.from(context).inflate(id, parent, false);
    }

    private static int layoutOf(Object target) throws Exception {
        // getDeclaredMethod sees only methods declared on that exact class, so the loop climbs
        // superclasses. Within each class the names are tried in LAYOUT_METHODS order, and the
        // first no-argument one returning int wins.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (String name : LAYOUT_METHODS) {
                try {
                    Method method = c.getDeclaredMethod(name);
                    if (method.getReturnType() == int.class) {
                        method.setAccessible(true);
                        return (int) method.invoke(target);
                    }
                } catch (NoSuchMethodException ignored) {
                    // try the next name, then the superclass
                }
            }
        }
        // Reached when no class in the chain declares any of the three methods with an int result.
        throw new AssertionError("no layout method on " + target.getClass().getName());
    }

    private static String rootCause(Throwable t) {
        // Reflection wraps errors in InvocationTargetException, so the chain is followed down to
        // the innermost cause. The self-check stops on a throwable that is its own cause.
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }
}
