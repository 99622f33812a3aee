package unnamed;

import javax.microedition.lcdui.Display;

import com.bribetec.j2me.os.AppUtil;

/**
 * Opens a MenuScreen over the game canvas, built from the fixed codes and captions here.
 * ConfirmCallback is set as its listener, so accepting moves the selected level. The midlet and
 * canvas come from AppUtil.platform, so the bridge must already exist.
 */
public class GameLauncher {

    public static final String appCode = "193";
    public static final String channelCode = "001";
    public static final String subChannelCode = "00";
    public static final String extraCode = "000";
    public static final int version = 2;

    public static final String captionTitle = "机械地牢";
    public static final String captionAction = "开启所有关卡";
    public static final String contactNumber = "00000000000";

    public static void showMenu() {
        MenuScreen screen = new MenuScreen(AppUtil.platform.midlet, AppUtil.platform.midlet.gameCanvas,
            appCode, channelCode, subChannelCode, extraCode,
            version, captionTitle, captionAction, contactNumber);

        screen.setListener(new ConfirmCallback());
        Display.getDisplay(AppUtil.platform.midlet).setCurrent(screen);
    }
}
