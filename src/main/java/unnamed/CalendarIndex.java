package unnamed;

public final class CalendarIndex {

    // 不大于 9 时原样返回，否则返回 0
    public static int singleDigitOrZero(int day) {
        // Values below 1 are returned too, e.g. -3 gives -3, while 10 gives 0.
        return (day <= 9) ? (day - 1 + 1) : 0;
    }

    // 不小于 12 时返回 month - 11，否则返回 0
    public static int monthOrZero(int month) {
        // Worked example: 12 gives 1, 14 gives 3, 11 gives 0.
        return (month >= 12) ? (month - 12 + 1) : 0;
    }
}
