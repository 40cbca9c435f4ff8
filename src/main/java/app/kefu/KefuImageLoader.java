package app.kefu;

/**
 * The chat screens' image loader handed to KfStartHelper. The chat SDK is not in this build (its
 * stand-in opens no screens), so there is nothing for it to load.
 */
public class KefuImageLoader {
}
