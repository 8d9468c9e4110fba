// Stand-in for ProGuard's annotations library: marks a class whose public members the shrinker keeps.
package proguard.annotation;

public @interface KeepPublicClassMembers {
}
