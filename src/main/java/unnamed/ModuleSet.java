/*
 * Bundles six module references into one object. The nested Builder collects them through
 * chainable with calls, and build copies every field into a new ModuleSet through the static
 * setters. A module never supplied stays null, and one builder can build repeatedly, handing the
 * same references to each result.
 */
package unnamed;

public class ModuleSet {

    public FirstModule firstModule;

    public SecondModule secondModule;

    public ThirdModule thirdModule;

    public FourthModule fourthModule;

    public FifthModule fifthModule;

    /**
     * Unlike the other five slots, the sixth holds a KeyValueStore2.
     */
    public KeyValueStore2 sixthModule;

    public static class Builder {

        public FirstModule firstModule;

        public SecondModule secondModule;

        public ThirdModule thirdModule;

        public FourthModule fourthModule;

        public FifthModule fifthModule;

        public KeyValueStore2 sixthModule;

        public Builder withSixthModule(KeyValueStore2 sixthModule) {
            this.sixthModule = sixthModule;
            return this;
        }

        public Builder withSecondModule(SecondModule secondModule) {
            this.secondModule = secondModule;
            return this;
        }

        public Builder withFourthModule(FourthModule fourthModule) {
            this.fourthModule = fourthModule;
            return this;
        }

        /**
         * Each setter writes a separate field, so the order of these calls does not change the
         * result.
         */
        public ModuleSet build() {
            ModuleSet moduleSet = new ModuleSet();
            ModuleSet.setThirdModule(moduleSet, thirdModule);
            ModuleSet.setSecondModule(moduleSet, secondModule);
            ModuleSet.setFifthModule(moduleSet, fifthModule);
            ModuleSet.setFourthModule(moduleSet, fourthModule);
            ModuleSet.setSixthModule(moduleSet, sixthModule);
            ModuleSet.setFirstModule(moduleSet, firstModule);
            return moduleSet;
        }

        public Builder withThirdModule(ThirdModule thirdModule) {
            this.thirdModule = thirdModule;
            return this;
        }

        public Builder withFifthModule(FifthModule fifthModule) {
            this.fifthModule = fifthModule;
            return this;
        }

        public Builder withFirstModule(FirstModule firstModule) {
            this.firstModule = firstModule;
            return this;
        }
    }

    /**
     * Each static setter writes into the given set and returns the value it stored, letting a
     * caller assign and use the module in one expression; a null moduleSet throws
     * NullPointerException.
     */
    public static FirstModule setFirstModule(ModuleSet moduleSet, FirstModule firstModule) {
        moduleSet.firstModule = firstModule;
        return firstModule;
    }

    public static SecondModule setSecondModule(ModuleSet moduleSet, SecondModule secondModule) {
        moduleSet.secondModule = secondModule;
        return secondModule;
    }

    public static ThirdModule setThirdModule(ModuleSet moduleSet, ThirdModule thirdModule) {
        moduleSet.thirdModule = thirdModule;
        return thirdModule;
    }

    public static FourthModule setFourthModule(ModuleSet moduleSet, FourthModule fourthModule) {
        moduleSet.fourthModule = fourthModule;
        return fourthModule;
    }

    public static FifthModule setFifthModule(ModuleSet moduleSet, FifthModule fifthModule) {
        moduleSet.fifthModule = fifthModule;
        return fifthModule;
    }

    public static KeyValueStore2 setSixthModule(ModuleSet moduleSet, KeyValueStore2 sixthModule) {
        moduleSet.sixthModule = sixthModule;
        return sixthModule;
    }

    /**
     * Each getter returns null for a module the builder was never given.
     */
    public FourthModule getFourthModule() {
        return fourthModule;
    }

    public SecondModule getSecondModule() {
        return secondModule;
    }

    public KeyValueStore2 getSixthModule() {
        return sixthModule;
    }

    public FifthModule getFifthModule() {
        return fifthModule;
    }

    public ThirdModule getThirdModule() {
        return thirdModule;
    }

    public FirstModule getFirstModule() {
        return firstModule;
    }
}
