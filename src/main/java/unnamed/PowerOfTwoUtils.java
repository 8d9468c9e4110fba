package unnamed;

public final class PowerOfTwoUtils {

  // smallest power of two that is >= x
  public static int nextPowerOfTwo(int x) {
    // Example: x=5 gives 1<<3 = 8, and x=1 gives 1<<0 = 1.
    return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
  }
}
