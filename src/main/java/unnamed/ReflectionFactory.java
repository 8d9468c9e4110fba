/*
 * Creates Kotlin reflection objects that wrap Java classes and packages, and renders lambda types
 * as text.
 */
package unnamed;

import kotlin.SinceKotlin;

public class ReflectionFactory {
    public KotlinClass createKotlinClass(Class javaClass) {
        return new ClassReference(javaClass);
    }

    public KFunction function(FunctionReference functionReference) {
        // Returns the same reference it was given.
        return functionReference;
    }

    public KotlinPackage createKotlinPackage(Class javaClass, String moduleName) {
        return new PackageReference(javaClass, moduleName);
    }

    @SinceKotlin(version = "1.1")
    public String renderLambda(LambdaBase lambdaBase) {
        // A LambdaBase is accepted where a LambdaType is required, so it is rendered by the same
        // rule.
        return renderLambdaType(lambdaBase);
    }

    @SinceKotlin(version = "1.3")
    public String renderLambdaType(LambdaType lambdaType) {
        // Uses the first generic interface of the lambda's class. For example,
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
        // "Function1<java.lang.String, kotlin.Unit>", while a name without that prefix is returned
        // unchanged. A class with no interfaces throws ArrayIndexOutOfBoundsException.
        String typeName = lambdaType.getClass().getGenericInterfaces()[0].toString();
        return typeName.startsWith("kotlin.jvm.functions.") ? typeName.substring("kotlin.jvm.functions.".length()) : typeName;
    }
}
