/*
 * Records a popup page's lifecycle as short event names in call order, so a run such as create,
 * init, viewCreated, enter can be read back from events; onRunJs also keeps the script path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lifecycle of one popup AJX page, in the order it happened, and the script it ran.
 */
public class AjxPageCallback {
    /**
     * Every call appends, repeats included, so entering twice logs "enter" twice; nothing removes
     * entries.
     */
    public final List<String> events = new ArrayList<>();
    public String jsPath;

    public void onPageCreate() {
        events.add("create");
    }

    public void onPageInit() {
        events.add("init");
    }

    public void onViewCreated() {
        events.add("viewCreated");
    }

    public void onPageEnter() {
        events.add("enter");
    }

    public void onPageLeave() {
        events.add("leave");
    }

    public void onPageDestroy() {
        events.add("destroy");
    }

    public void onReady() {
        events.add("ready");
    }

    public void onRunStateInit() {
        events.add("runStateInit");
    }

    public void onRunJs(String path) {
        // Only the latest path is kept; each run overwrites it.
        jsPath = path;
        events.add("runJs");
    }

    public void onFirstRender() {
        events.add("firstRender");
    }

    public void onFullEvent() {
        events.add("fullEvent");
    }
}
