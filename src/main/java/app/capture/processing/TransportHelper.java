/*
 * Stateless static helpers plus several small interface callbacks. Durations are packed into a
 * long whose low bit marks the unit, 0 for nanoseconds and 1 for milliseconds, with the count in
 * the remaining bits. parseDuration parses each ISO-8601 component with parseLongSaturated,
 * converts it through durationFromLong or durationFromDouble into that packed form, and folds it
 * into the result with u9.a_2.s. Other groups check indexes with Guava-style messages, resolve
 * polymorphic JSON by a class discriminator, log under a TransportRuntime tag prefix and test
 * integer phase codes.
 */
package app.capture.processing;

import android.util.Log;
import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

import com.byepass.android.R;
import com.google.common.base.Strings;

import fa.a0_2;
import fa.y_2;

import ga.u_2;

import h6.b2_2;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.CharRange;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

import m6.v_2;

import o4.w_2;

import pa.t_2;

public final class TransportHelper implements w_2, v_2, h7.c_2, t_2, l3.e_2 {
    /**
     * One-element array of attribute ids, the shape that styled-attribute lookups take.
     */
    public static final int[] reducePaddingAttrs = {R.attr.md_reduce_padding_no_title_no_buttons};
    /**
     * Two distinct shared instances, and since the class has no instance fields they behave
     * identically.
     */
    public static final TransportHelper instance = new TransportHelper();
    public static final TransportHelper altInstance = new TransportHelper();

    /**
     * Each call builds a new single-thread executor from the b2_2.a thread factory, so the caller
     * owns it and its shutdown.
     */
    @Override
    public Object a() {
        ExecutorService service = Executors.newSingleThreadExecutor(b2_2.a);
        Objects.requireNonNull(service);
        return service;
    }

    @Override
    public Object b(Object thisCollection) {
        return (byte[]) thisCollection;
    }

    /**
     * The third argument is a length, not an end index, so (data, 2, 3) copies indexes 2 to 4.
     * Arrays.copyOfRange zero-pads a range that runs past the array end, and throws for a start
     * beyond the length.
     */
    @Override
    public byte[] c(byte[] thisCollection, int fromIndex, int toIndex) {
        return Arrays.copyOfRange(thisCollection, fromIndex, toIndex + fromIndex);
    }

    /**
     * Passes r7.h_2.class to the container's v0, casts the result and wraps it in a new p7.a_2.
     */
    @Override
    public Object d(androidx.fragment.app.w_2 container) {
        return new p7.a_2((r7.h_2) container.v0(r7.h_2.class));
    }

    public TransportHelper() {
    }

    public TransportHelper(o4.v_2 component) {
    }

    /**
     * Picks nanosecond precision when the rounded nanosecond count fits the encoding limit, and
     * otherwise millisecond precision through millisToDuration, which clamps. For a value worth
     * 0.5 seconds the nanosecond count is 500000000, which encodeNanos turns into 1000000000.
     */
    public static final long durationFromDouble(double value, DurationUnit unit) {
        double nanosDouble = e.d_2.g(value, unit, DurationUnit.NANOSECONDS);
        if (Double.isNaN(nanosDouble)) {
            throw new IllegalArgumentException("Duration value cannot be NaN.");
        }
        if (Double.isNaN(nanosDouble)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        long nanosLong = Math.round(nanosDouble);
        // The bound sits just below Long.MAX_VALUE / 2, about 146 years of nanoseconds, so the
        // left shift in encodeNanos cannot overflow.
        if (new LongRange(-4611686018426999999L, 4611686018426999999L).contains(nanosLong)) {
            return encodeNanos(nanosLong);
        }
        // Out of nanosecond range, so the value is converted again, this time to milliseconds.
        double millisDouble = e.d_2.g(value, unit, DurationUnit.MILLISECONDS);
        if (Double.isNaN(millisDouble)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return millisToDuration(Math.round(millisDouble));
    }

    /**
     * Makes the same precision choice as durationFromDouble for whole numbers. The range test runs
     * in the source unit before converting, so the conversion to nanoseconds cannot overflow.
     */
    public static final long durationFromLong(long value, DurationUnit unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        DurationUnit precise = DurationUnit.NANOSECONDS;
        Intrinsics.checkNotNullParameter(precise, "sourceUnit");
        // This is the nanosecond limit expressed in unit, truncated by TimeUnit.convert, so for
        // SECONDS it is 4611686018.
        long sourceInPreciseUnit =
                DurationUnitKt.toTimeUnit(unit).convert(4611686018426999999L, DurationUnitKt.toTimeUnit(precise));
        if (new LongRange(-sourceInPreciseUnit, sourceInPreciseUnit).contains(value)) {
            // For example, 3 seconds becomes 3000000000 ns, encoded as 6000000000.
            return encodeNanos(DurationUnitKt.toTimeUnit(precise).convert(value, DurationUnitKt.toTimeUnit(unit)));
        }
        DurationUnit coarse = DurationUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(coarse, "targetUnit");
        long sourceInMilliseconds =
                DurationUnitKt.toTimeUnit(coarse).convert(value, DurationUnitKt.toTimeUnit(unit));
        // TimeUnit.convert saturates at the long bounds, and coerceIn then narrows to
        // ±Long.MAX_VALUE / 2 so encodeMillis cannot overflow.
        return encodeMillis(RangesKt.coerceIn(sourceInMilliseconds, -Long.MAX_VALUE / 2, Long.MAX_VALUE / 2));
    }

    /**
     * Accepts an optional sign, then 'P' and day components, then after 'T' hours, minutes and
     * seconds. Malformed input raises IllegalArgumentException or its subclass
     * NumberFormatException. For "PT1M30.5S" the loop reads "1" with unit M, then "30.5" with unit
     * S, which it splits into 30 whole seconds and the fraction 0.5.
     */
    public static final long parseDuration(String value) {
        long total;
        int length = value.length();
        if (length == 0) {
            throw new IllegalArgumentException("The string is empty");
        }
        char firstChar = value.charAt(0);
        // i indexes the 'P': it is 1 after a leading '+' or '-', and 0 otherwise.
        int i = (firstChar == '+' || firstChar == '-') ? 1 : 0;
        boolean negative = i > 0 && value.length() > 0 && CharsKt.equals(value.charAt(0), '-', false);
        if (length <= i) {
            throw new IllegalArgumentException("No components");
        }
        char designator = value.charAt(i);
        if (designator != 'P') {
            throw new IllegalArgumentException();
        }
        DurationUnit prevUnit = null;
        int index = i + 1;
        if (index == length) {
            throw new IllegalArgumentException();
        }
        long result = 0;
        boolean parsingTime = false;
        int index2 = index;
        while (index2 < length) {
            char current = value.charAt(index2);
            if (current == 'T') {
                // 'T' may appear once and must be followed by a time component
                if (parsingTime || ++index2 == length) {
                    throw new IllegalArgumentException();
                }
                parsingTime = true;
            } else {
                // Scans a run of digits, '+', '-' and '.', where signs or dots in odd places pass
                // the scan and only fail when the run is parsed.
                int index3 = index2;
                while (true) {
                    if (index3 < value.length()) {
                        char c = value.charAt(index3);
                        boolean isComponentChar = new CharRange('0', '9').contains(c);
                        if (!isComponentChar) {
                            if (StringsKt.indexOf("+-.", c, 0, false) >= 0) {
                                isComponentChar = true;
                            }
                        }
                        if (!isComponentChar) {
                            break;
                        }
                        index3++;
                    } else {
                        index3 = value.length();
                        break;
                    }
                }
                String component = value.substring(index2, index3);
                Intrinsics.checkNotNullExpressionValue(component, "this as java.lang.String…ing(startIndex, endIndex)");
                // An empty run means a letter stands where a number should be, as in "PTH".
                if (component.length() == 0) {
                    throw new IllegalArgumentException();
                }
                int unitIndex = component.length() + index2;
                // The run reached the end of the string, as in "PT5", so no unit letter follows.
                if (unitIndex < 0 || unitIndex > StringsKt.getLastIndex(value)) {
                    throw new IllegalArgumentException(
                            "Missing unit for value " + component);
                }
                char unitCharacter = value.charAt(unitIndex);
                int nextIndex = unitIndex + 1;
                // After 'T' only H, M and S map to units, and before it only D does, so W, Y or M
                // in the date part are rejected.
                DurationUnit unit = parsingTime
                        ? unitCharacter == 'H'
                        ? DurationUnit.HOURS
                        : unitCharacter == 'M'
                        ? DurationUnit.MINUTES
                        : unitCharacter == 'S'
                        ? DurationUnit.SECONDS
                        : null
                        : unitCharacter == 'D'
                        ? DurationUnit.DAYS
                        : null;
                if (unit == null) {
                    if (parsingTime) {
                        throw new IllegalArgumentException(
                                "Invalid duration ISO time unit: " + unitCharacter);
                    }
                    throw new IllegalArgumentException(
                            "Invalid or unsupported duration ISO non-time unit: "
                                    + unitCharacter);
                }
                // DurationUnit is declared from smallest to largest, so each component's unit must
                // be strictly smaller than the one before it. Both "PT1S2M" and "PT1M1M" fail
                // here.
                if (prevUnit != null && prevUnit.compareTo(unit) <= 0) {
                    throw new IllegalArgumentException(
                            "Unexpected order of duration components");
                }
                int dotIndex = StringsKt.indexOf(component, '.', 0, false);
                // Only seconds may carry a fraction, and only with a digit before the dot. The
                // whole part is parsed as an exact long and the fraction, such as ".5", goes
                // through Double.parseDouble. A dot in any other component fails in
                // parseLongSaturated.
                if (unit == DurationUnit.SECONDS
                        && dotIndex > 0) {
                    String wholeStr = component.substring(0, dotIndex);
                    Intrinsics.checkNotNullExpressionValue(wholeStr, "this as java.lang.String…ing(startIndex, endIndex)");
                    long wholePart = parseLongSaturated(wholeStr);
                    long whole = durationFromLong(wholePart, unit);
                    long result2 = u9.a_2.s(result, whole);
                    String fractionStr = component.substring(dotIndex);
                    Intrinsics.checkNotNullExpressionValue(fractionStr, "this as java.lang.String).substring(startIndex)");
                    double fractionPart = Double.parseDouble(fractionStr);
                    result =
                            u9.a_2.s(result2, durationFromDouble(fractionPart, unit));
                } else {
                    long number = parseLongSaturated(component);
                    result =
                            u9.a_2.s(result, durationFromLong(number, unit));
                }
                prevUnit = unit;
                index2 = nextIndex;
            }
        }
        // Negates the count while keeping the unit bit, as (result & 1) minus twice (result >> 1).
        // An encoded 11 (5 ms) becomes 1 - 10 = -9, which is the encoding of -5 ms.
        if (negative) {
            total = ((((int) result) & 1) + (-((result >> 1) << 1)));
        } else {
            total = result;
        }
        return total;
    }

    /**
     * Nanosecond form: the count is doubled and the low bit is 0. Each caller in this class first
     * bounds the count to about ±Long.MAX_VALUE / 2, so the shift keeps the sign.
     */
    public static final long encodeNanos(long value) {
        return value << 1;
    }

    /**
     * Millisecond form: the low bit is 1, so 5 ms becomes 11.
     */
    public static final long encodeMillis(long value) {
        return (value << 1) + 1;
    }

    /**
     * Counts within ±4611686018426 ms, the nanosecond limit in milliseconds, are stored as
     * nanoseconds, while larger ones are clamped and stored as milliseconds. For example, 2 ms
     * becomes 2000000 ns, encoded as 4000000.
     */
    public static final long millisToDuration(long millis) {
        return new LongRange(-4611686018426L, 4611686018426L).contains(
                millis)
                ? encodeNanos(millisToNanos(millis))
                : encodeMillis(RangesKt.coerceIn(millis, -Long.MAX_VALUE / 2, Long.MAX_VALUE / 2));
    }

    /**
     * The product overflows beyond about ±9.2e12 ms, and millisToDuration only passes values
     * within ±4611686018426.
     */
    public static final long millisToNanos(long millis) {
        return millis * 1000000;
    }

    /**
     * The message is built only on failure, with Guava's lenientFormat filling the %s
     * placeholders.
     */
    public static void checkArgument(boolean expression, String errorMessageTemplate, Object errorMessageArg) {
        if (!expression) {
            throw new IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate, errorMessageArg));
        }
    }

    /**
     * Builds the message for an index already found out of bounds, reporting a negative index
     * first and otherwise calling it greater than size. For example, (5, 3, "index") gives "index
     * (5) must not be greater than size (3)". A negative size with a non-negative index throws
     * IllegalArgumentException instead.
     */
    public static String formatBoundsMessage(int index, int size, String desc) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * Valid indexes run from 0 to size - 1, and the index is returned for chaining. Unlike
     * checkIndexInRange, index == size fails, so (3, 3) throws "index (3) must be less than size
     * (3)".
     */
    public static int checkIndex(int index, int size) {
        String errorMessageTemplate;
        if (index < 0 || index >= size) {
            if (index < 0) {
                errorMessageTemplate = formatBoundsMessage(index, size, "index");
                throw new IndexOutOfBoundsException(errorMessageTemplate);
            }
            if (size < 0) {
                throw new IllegalArgumentException("negative size: " + size);
            }
            errorMessageTemplate = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            throw new IndexOutOfBoundsException(errorMessageTemplate);
        }
        return index;
    }

    /**
     * Size itself is allowed here, so (3, 3) returns 3.
     */
    public static int checkIndexInRange(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(formatBoundsMessage(index, size, "index"));
        }
        return index;
    }

    /**
     * Bounds are inclusive and start is checked first, so (7, 0, 5) returns 5 and (-2, 0, 5)
     * returns 0.
     */
    public static int clampIndex(int index, int start, int end) {
        if (index < start) {
            return start;
        }
        if (index > end) {
            return end;
        }
        return index;
    }

    /**
     * Passes when 0 <= startIndex <= endIndex <= size. On failure the message names the first
     * problem in this order: start negative or past size, then end negative or past size, then end
     * before start. For example, (2, 1, 5) reports "end index (1) must not be less than start
     * index (2)".
     */
    public static void checkFromToIndex(int startIndex, int endIndex, int size) {
        String errorMessageTemplate;
        if (startIndex < 0 || endIndex < startIndex || endIndex > size) {
            if (startIndex >= 0) {
                if (startIndex > size) {
                    errorMessageTemplate = formatBoundsMessage(startIndex, size, "start index");
                    throw new IndexOutOfBoundsException(errorMessageTemplate);
                }
                if (endIndex >= 0) {
                    if (endIndex > size) {
                        errorMessageTemplate = formatBoundsMessage(endIndex, size, "end index");
                        throw new IndexOutOfBoundsException(errorMessageTemplate);
                    }
                    errorMessageTemplate = Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(endIndex), Integer.valueOf(startIndex));
                    throw new IndexOutOfBoundsException(errorMessageTemplate);
                }
                errorMessageTemplate = formatBoundsMessage(endIndex, size, "end index");
                throw new IndexOutOfBoundsException(errorMessageTemplate);
            }
            errorMessageTemplate = formatBoundsMessage(startIndex, size, "start index");
            throw new IndexOutOfBoundsException(errorMessageTemplate);
        }
    }

    /**
     * Takes the discriminator from the first fa.d_2 annotation on the descriptor, and returns
     * json.a.j when there is none.
     */
    public static final String getDiscriminator(
            ca.e_2 descriptor, fa.a_2 json) {
        Intrinsics.checkNotNullParameter(
                descriptor, "<this>");
        Intrinsics.checkNotNullParameter(json, "json");
        for (Annotation annotation : descriptor.d()) {
            if (annotation instanceof fa.d_2) {
                return ((fa.d_2) annotation).discriminator();
            }
        }
        return json.a.j;
    }

    /**
     * Deserializers that are not ea.b_2, or decoders whose b().a.i flag is set, decode directly.
     * Otherwise the current element is read as a y_2 tree, its discriminator field selects the
     * concrete serializer through f, and decoding recurses over the same tree with that
     * serializer.
     */
    public static final Object decodePolymorphic(fa.f_2 compositeDecoder, aa.a_2 deserializer) {
        Intrinsics.checkNotNullParameter(compositeDecoder, "<this>");
        Intrinsics.checkNotNullParameter(deserializer, "deserializer");
        if (!(deserializer instanceof ea.b_2)
                || compositeDecoder.b().a.i) {
            return deserializer.e(compositeDecoder);
        }
        String strClassDiscriminator =
                getDiscriminator(deserializer.a(),
                        compositeDecoder.b());
        fa.g_2 element =
                compositeDecoder.N();
        ca.e_2 descriptor = deserializer.a();
        // Any body other than a y_2 fails through g6.d_2.e with position -1, naming the expected
        // and actual classes.
        if (!(element instanceof y_2)) {
            throw g6.d_2.e(
                    -1,
                    "Expected "
                            + Reflection.getOrCreateKotlinClass(y_2.class)
                            + " as the serialized body of "
                            + descriptor.b()
                            + ", but had "
                            + Reflection.getOrCreateKotlinClass(
                            element.getClass()));
        }
        y_2 jsonTree = (y_2) element;
        fa.g_2 discriminatorElement = jsonTree.get(strClassDiscriminator);
        String string = null;
        // An absent discriminator leaves string null, which is still passed to f, while a present
        // one must be a primitive.
        if (discriminatorElement != null) {
            a0_2 primitive = discriminatorElement instanceof a0_2 ? (a0_2) discriminatorElement : null;
            if (primitive == null) {
                throw new IllegalArgumentException(
                        "Element "
                                + Reflection.getOrCreateKotlinClass(discriminatorElement.getClass())
                                + " is not a "
                                + "JsonPrimitive");
            }
            string = primitive.u();
        }
        aa.a_2 actualSerializer = ((ea.b_2) deserializer).f(compositeDecoder, string);
        if (actualSerializer != null) {
            fa.a_2 json = compositeDecoder.b();
            Intrinsics.checkNotNullParameter(json, "<this>");
            Intrinsics.checkNotNullParameter(strClassDiscriminator, "discriminator");
            return decodePolymorphic(new u_2(json, jsonTree, strClassDiscriminator, actualSerializer.a()), actualSerializer);
        }
        // No serializer was found, and the message tells a missing discriminator apart from an
        // unknown one and includes the tree text.
        throw g6.d_2.f(
                -1,
                "Polymorphic serializer was not found for "
                        + (string == null ? "missing class discriminator ('null')" : "class discriminator '" + string + "'"),
                jsonTree.toString());
    }

    public static final ga.j_2 getSettings(fa.a_2 json) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        return json.c;
    }

    /**
     * Each log helper below goes through this method, so "Uploader" becomes
     * "TransportRuntime.Uploader".
     */
    public static String prefixedTag(String tag) {
        return "TransportRuntime." + tag;
    }

    /**
     * Formatting happens eagerly, so a malformed format string throws before anything is logged.
     */
    public static void logDebug(String tag, String message, Object arg) {
        Log.d(prefixedTag(tag), String.format(message, arg));
    }

    public static void logDebugFormatted(String tag, String message, Object... args) {
        Log.d(prefixedTag(tag), String.format(message, args));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(prefixedTag(tag), message, throwable);
    }

    public static void logInfo(String message) {
        Log.i(prefixedTag("CctTransportBackend"), message);
    }

    /**
     * Returns true for phase codes 2, 3 and 7. isInFlight covers 4, 5 and 6, and codes 1 and 8 are
     * in neither.
     */
    public static boolean isTerminal(int n) {
        return n == 2 || n == 7 || n == 3;
    }

    /**
     * From 5, any other phase is allowed, and from 6 any but 5 and 6. From 4, any other phase is
     * allowed; from 3 only 1, 2, 7 or 8; from 2 only 1 or 8; and from any other phase none. No
     * phase may move to itself, so (6, 5) and (4, 4) are false while (3, 2) is true.
     */
    public static boolean canTransition(int currentPhase, int nextPhase) {
        if (currentPhase == 5) {
            if (nextPhase != 5) {
                return true;
            }
            currentPhase = 5;
        }
        if (currentPhase == 6) {
            if (nextPhase != 6 && nextPhase != 5) {
                return true;
            }
            currentPhase = 6;
        }
        if (currentPhase == 4 && nextPhase != 4) {
            return true;
        }
        if (currentPhase == 3 && (nextPhase == 2 || nextPhase == 7 || nextPhase == 1 || nextPhase == 8)) {
            return true;
        }
        return currentPhase == 2 && (nextPhase == 1 || nextPhase == 8);
    }

    public static boolean isInFlight(int n) {
        return n == 5 || n == 6 || n == 4;
    }

    /**
     * Stores owner as the view tag keyed by R.id.view_tree_saved_state_registry_owner, and passing
     * null clears it.
     */
    public static final void setSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }

    /**
     * Returns Long.MAX_VALUE or Long.MIN_VALUE when more than 16 characters follow an optional
     * sign and all of them are digits. Otherwise Long.parseLong decides, throwing
     * NumberFormatException for empty or non-numeric text. For example, "+42" gives 42 and a
     * 20-digit negative number gives Long.MIN_VALUE.
     */
    public static final long parseLongSaturated(String str) {
        int length = str.length();
        int i = 0;
        if (length > 0 && StringsKt.indexOf("+-", str.charAt(0), 0, false) >= 0) {
            i = 1;
        }
        if (length - i > 16) {
            IntProgression range = new IntRange(i, StringsKt.getLastIndex(str));
            // Saturate only when every character after the sign is a digit
            boolean allDigits = true;
            if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                IntIterator it = range.iterator();
                while (it.hasNext()) {
                    if (!new CharRange('0', '9').contains(str.charAt(it.nextInt()))) {
                        allDigits = false;
                        break;
                    }
                }
            }
            if (allDigits) {
                return str.charAt(0) != '-' ? Long.MAX_VALUE : Long.MIN_VALUE;
            }
        }
        return Long.parseLong(StringsKt.startsWith(str, "+", false) ? StringsKt.drop(str, 1) : str);
    }

    /**
     * Class.forName with a null loader searches the bootstrap loader without initializing the
     * class, and any thrown Exception, such as ClassNotFoundException, yields false.
     */
    public static boolean isAndroidPresent() {
        boolean z = false;
        try {
            Class.forName("android.app.Application", false, null);
            z = true;
        } catch (Exception e) {
        }
        return z;
    }
}
