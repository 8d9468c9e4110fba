/*
 * Holds two required classes and an optional third as a map key. equals and hashCode use all three
 * parts; a null third equals only another null third and hashes as 0. The no-argument constructor
 * leaves the fields null, so set must be called before the key is compared or hashed. Calling set
 * on a key already stored in a hash map changes its hash.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 由多个类组成的键
 */
public class MultiClassKey {
        public Class<?> first;
        public Class<?> second;
        public Class<?> third;

        public MultiClassKey() { }

        public MultiClassKey(@NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
            set(first, second, third);
        }

        public void set(
                @NonNull Class<?> first, @NonNull Class<?> second, @Nullable Class<?> third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Requires exactly the same class, so an instance of a subclass never compares equal.
            if (o == null || MultiClassKey.class != o.getClass()) {
                return false;
            }

            MultiClassKey that = (MultiClassKey) o;

            if (!first.equals(that.first)) {
                return false;
            }
            if (!second.equals(that.second)) {
                return false;
            }

            return ObjectUtils.nullSafeEquals(third, that.third);
        }

        @Override
        public int hashCode() {
            int result = first.hashCode();
            result = 31 * result + second.hashCode();
            result = 31 * result + (third != null ? third.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "MultiClassKey{"
                    + "first=" + first
                    + ", second=" + second
                    + '}';
        }
    }
