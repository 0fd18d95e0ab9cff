/*
 * Callback contract with hooks for playback failure and completion.
 */
package loen.support.player;

public interface IPlayerStatusListener {
    void onError();
    void onCompleted();
}
