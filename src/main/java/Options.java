/**
 * The type of MainMenuScreen's second parameter. Nothing reads it, so it has no members.
 */
public final class Options {
}
