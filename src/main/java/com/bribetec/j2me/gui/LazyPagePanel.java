/*
 * Page panel whose content can come from a separate resource. readFrom reads its fields, a
 * resource path and a loaded flag. load opens that resource, skips its stored name and reads the
 * content through PagePanel's readFrom. ensureLoaded and show load on first need, and a null path
 * counts as already loaded.
 */
package com.bribetec.j2me.gui;

import com.bribetec.j2me.os.AppUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class LazyPagePanel extends PagePanel {

    public static final int EVENT_LOAD = 21;

    /**
     * A missing stream returns silently. An IOException is printed, and attached is still cleared
     * afterwards.
     */
    public void load(String resource) {
        DataInputStream dis = AppUtil.platform.openStream(resource);
        if (dis == null) {
            return;
        }
        try {
            // skip the stored resource name
            dis.readUTF();
            super.readFrom(dis);
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dis = null;
        // Clearing attached lets PagePanel.onAttach run again on the next show, so the newly read
        // children get attached.
        this.attached = false;
    }

    public boolean isLoaded() {
        if (resourcePath == null) {
            return true;
        }
        return loaded;
    }

    public void reloadIfLoaded() {
        if (resourcePath == null) {
            return;
        }
        if (loaded) {
            load(resourcePath);
        }
    }

    public void ensureLoaded() {
        if (resourcePath == null) {
            return;
        }
        if (!loaded) {
            load(resourcePath);
            loaded = true;
        }
    }

    /**
     * When the stream's loaded flag is set, the content is loaded immediately through
     * reloadIfLoaded.
     */
    public void readFrom(DataInputStream input) throws IOException {
        this.readFields(input);
        resourcePath = input.readUTF();
        loaded = input.readBoolean();
        reloadIfLoaded();
    }

    public void show() {
        if (resourcePath != null && !loaded) {
            suspend();
            load(resourcePath);
            loaded = true;
        }
        super.show();
    }

    /**
     * Queues EVENT_LOAD. dispatchState routes it to onLoadEvent and on to onLoad, which is an
     * empty hook here.
     */
    public void requestRunning() {
        this.setNextState(EVENT_LOAD);
    }

    public void onLoad() {
    }

    public void onLoadEvent() {
        onLoad();
    }

    /**
     * EVENT_LOAD is handled here; every other state goes to the inherited handling.
     */
    public void dispatchState(int state) {
        switch (this.state) {
            case EVENT_LOAD:
                onLoadEvent();
                break;
            default:
                super.dispatchState(state);
        }
    }

    public void release() {
        resourcePath = null;
        super.release();
    }
    public String resourcePath;
    public boolean loaded;

}
