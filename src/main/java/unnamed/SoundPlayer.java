/*
 * Wraps one MMAPI Player built from a class-path resource. The constructor sets looping and then
 * realizes and prefetches the player. play starts it and sets playing, and stop stops it and
 * clears the flag. The MIME constants are values for the type argument.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {

    public Player player;

    // 播放标志
    public boolean playing;

    // mid文件扩展名
    public static String midExtension = ".mid";

    // 构造函数
    public SoundPlayer(String url, boolean repeat, String type)
    {
        InputStream inputStream = this.getClass().getResourceAsStream(url);
        if (null == inputStream)
        {
            // A missing resource leaves player null, and play and stop then do nothing to it.
            return;
        }
        try
        {
            player = Manager.createPlayer(inputStream, type);
            if (repeat)
            {
                // A loop count of -1 repeats without end, while 1 plays once.
                player.setLoopCount(-1);
            }
            else
            {
                player.setLoopCount(1);
            }
            // Realizing and prefetching here leaves less work for start.
            player.realize();
            player.prefetch();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <停止播放>
     */
    public void stop()
    {
        // playing is set only by play and cleared only here, so it stays true after a one-shot
        // sound finishes on its own.
        if ((null != player) && playing)
        {
            try
            {
                player.stop();
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
        }
        playing = false;
    }

    /**
     * <播放声音>
     */
    public void play()
    {
        if (null != player)
        {
            try
            {
                player.start();
                playing = true;
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * <是否播放>
     */
    public boolean isPlaying()
    {
        return playing;
    }

    // 支持的mime类型
    public static final String MIME_MPEG = "audio/mpeg";

    public static final String MIME_MIDI = "audio/midi";

    public static final String MIME_WAV = "audio/x-wav";
}
