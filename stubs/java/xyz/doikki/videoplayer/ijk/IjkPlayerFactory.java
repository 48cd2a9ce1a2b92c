// Stand-in for DKPlayer's IjkPlayerFactory (xyz.doikki.videoplayer.ijk), which no registry serves:
// IJK's native player cannot load off a device, so this factory gives DKPlayer's own
// MediaPlayer-based player, as AndroidMediaPlayerFactory does.
package xyz.doikki.videoplayer.ijk;

import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;

public class IjkPlayerFactory extends AndroidMediaPlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
