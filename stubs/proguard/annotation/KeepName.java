// Stand-in for ProGuard's annotations library: marks a class whose name the shrinker keeps.
package proguard.annotation;

public @interface KeepName {
}
