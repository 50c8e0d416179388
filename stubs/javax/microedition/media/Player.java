// Stand-in for the J2ME-on-Android bridge (outside code): a small javax.microedition.media.Player
// with only what this project uses. MainCanvas only declares a field of this type, so it has no members.
package javax.microedition.media;

public interface Player {
}
