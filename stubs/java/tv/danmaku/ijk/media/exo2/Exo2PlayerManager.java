// Stand-in for GSYVideoPlayer's Exo2 core (com.shuyu:GSYVideoPlayer-exo2), a player engine no registry here serves.
// Chosen through PlayerFactory.setPlayManager; the stand-in player then plays on the platform's media player.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
