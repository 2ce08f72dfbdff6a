package shared;

/**
 * The instance InpaintingInstanceProvider hands out; nothing reads anything from it yet.
 */
public class SharedInstance {
}
