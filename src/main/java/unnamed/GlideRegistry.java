package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 注册表
 * <p>
 * 保存 {@link ModelLoader}、{@link ModelLoaderFactory}、{@link DataEncoder}、
 * {@link ResourceEncoder}、{@link ResourceDecoder}、{@link ResourceTransformer}
 * 以及图片头解析器。
 */
public class GlideRegistry {

    /**
     * 缓存 (Model, Resource, Transcode) 对应的资源类型列表
     */
    public final ResourceClassCache registeredResourceClassesCache = new ResourceClassCache();

    // LoadPath 缓存
    public final LoadChainCache loadPathCache = new LoadChainCache();
    /**
     * One pool of throwable lists, shared by the model loader store and by every DecodeChain and
     * LoadChain built here.
     */
    public final Pools.Pool<List<Throwable>> listPool = ListPools.createListPool();

    // 注册 ModelLoader
    public final ModelLoaderStore modelLoaderRegistry;
    // 注册数据源编码器（DataEncoder）
    public final SourceEncoderStore sourceEncoderRegistry = new SourceEncoderStore();

    // 注册数据解码器（ResourceDecoder）
    public final DecoderStore decoderRegistry = new DecoderStore();
    // 注册资源编码器（ResourceEncoder）
    public final ResultEncoderStore resourceEncoderRegistry = new ResultEncoderStore();
    // 注册数据回绕器
    public final RewinderStore rewinderRegistry = new RewinderStore();
    // 注册转码器（ResourceTransformer）
    public final TranscoderRegistry transcoderRegistry = new TranscoderRegistry();
    // 注册图片头解析器（ImageHeaderParser）
    public final HeaderParserStore imageHeaderParserRegistry = new HeaderParserStore();

    public GlideRegistry() {
        this.modelLoaderRegistry = new ModelLoaderStore(listPool);
        // The resulting decoder order is legacy_prepend_all, Gif, Bitmap, BitmapDrawable,
        // legacy_append.
        List<String> asList = Arrays.asList("Gif", "Bitmap", "BitmapDrawable");
        // 优先级ListGIF -> Bitmap -> Drawable
        setBucketPriorityList(asList);
    }

    /**
     * @param <Data>   数据文件流/Bitmap等
     * @param <TResource> 解码得到的资源类型
     * @param <Transcode> 转码后的类型
     */
    @NonNull
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public final <Data, TResource, Transcode> List<DecodeChain<Data, TResource, Transcode>>
    getDecodePaths(@NonNull Class<Data> dataClass, @NonNull Class<TResource> tResourceClass,
                   @NonNull Class<Transcode> transcodeClass) {
        // Builds one DecodeChain per reachable resource and transcode pair. For example, if the
        // data decodes to Bitmap and GifDrawable and each transcodes to Drawable, two chains
        // result. When no pair exists it returns an empty list, never null.
        List decodePaths = new ArrayList<>();

        //1.找出能由 Data 类型解码得到的资源类型
        for (Class registeredResourceClass : decoderRegistry.getResourceClasses(dataClass, tResourceClass)) {

            // 2.遍历每种资源类型可转码到的目标类型
            for (Iterator iterator = transcoderRegistry.getTranscodeClasses(registeredResourceClass, transcodeClass)
                    .iterator(); iterator.hasNext();) {
                Class registeredTranscodeClass = (Class) iterator.next();

                // 3.取对应的解码器和转码器，组成一条解码路径
                List decoders = decoderRegistry.getDecoders(dataClass, registeredResourceClass);
                ResourceTransformer transcoder =
                        transcoderRegistry.getTranscoder(registeredResourceClass, registeredTranscodeClass);

                DecodeChain path =
                        new DecodeChain(dataClass, registeredResourceClass, registeredTranscodeClass,
                                decoders,
                                transcoder, listPool);
                decodePaths.add(path);
            }
        }
        return decodePaths;
    }

    @NonNull
    public <X> Resource<X> getRewinder(@NonNull X data) {
        return rewinderRegistry.build(data);
    }

    /**
     * 返回能把 dataClass 解码为 tResourceClass 并转码为 transcodeClass 的 LoadPath，
     * 没有可用路径时返回 null。
     *
     * @param <Data>           Data Type
     * @param <TResource>      Resource Type
     * @param <Transcode>      Transcode Type
     * @param dataClass        The class of Data to decode.
     * @param tResourceClass   The class of resources to decode.
     * @param transcodeClass   The class to transcode the decoded resource to.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadChain<Data, TResource, Transcode>
    getLoadPath(@NonNull Class<Data> dataClass, @NonNull Class<TResource> tResourceClass,
                @NonNull Class<Transcode> transcodeClass) {
        // 1. 缓存查找
        LoadChain<Data, TResource, Transcode> result =
                loadPathCache.get(dataClass, tResourceClass, transcodeClass);
        // This is checked before the null test. A cached empty entry means no path exists, so null
        // is returned without recomputing.
        if (loadPathCache.isEmptyLoadPath(result)) {
            return null;
        }
        // 2. 直接重新解析一次
        if (result == null) {
            List<DecodeChain<Data, TResource, Transcode>> decodePaths =
                    getDecodePaths(dataClass, tResourceClass, transcodeClass);
            if (decodePaths.isEmpty()) {
                result = null;
            } else {
                result =
                        new LoadChain<>(dataClass, tResourceClass, transcodeClass,
                                decodePaths, listPool);
            }
            // A miss is stored too, so an impossible combination is resolved once and afterwards
            // answered by the check above.
            loadPathCache.put(dataClass, tResourceClass, transcodeClass, result);
        }
        return result;
    }

    /**
     * Returns the registered {@link ResourceEncoder} for the resource class.
     * 
     * @param resource The resource to be encoded.
     * @param <X>      The type of the resource to be encoded.
     * @throws ResultEncoderNotFoundException if no encoder is available
     *                                        for the given resource class.
     */
    @NonNull
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <X> ResourceEncoder<X> getResultEncoder(@NonNull Resource2<X> resource)
            throws ResultEncoderNotFoundException {
        // Keyed by getResourceClass() of the resource.
        ResourceEncoder<X> encoder = resourceEncoderRegistry
                .get(resource.getResourceClass());
        //1. 如果对应的ResourceEncoder为空，抛出找不到ResourceEncoder异常
        if (encoder == null) {
            throw new ResultEncoderNotFoundException(resource.getResourceClass());
        }
        //2. 找到并返回ResourceEncoder
        return encoder;
    }

    @NonNull
    public List<ImageHeaderParser> getImageHeaderParsers() {
        List<ImageHeaderParser> parsers = imageHeaderParserRegistry.getParsers();
        // An empty parser list is treated as a setup error, so callers always receive at least one
        // parser.
        if (parsers.isEmpty()) {
            throw new MissingHeaderParserException();
        }

        return parsers;
    }

    /**
     * Returns the registered {@link DataEncoder} for the given data class or
     * throws if no encoder is registered for the given data class.
     * 
     * @param data The data that will be encoded.
     * @param <X>  The type of the data that will be encoded.
     * @throws SourceEncoderNotFoundException if no source encoder is
     *                                        available for the given
     *                                        data class.
     */
    @NonNull
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <X> DataEncoder<X> getEncoder(@NonNull X data) throws SourceEncoderNotFoundException {
        // Keyed by data.getClass(), the runtime class, not the static type X.
        DataEncoder encoder = sourceEncoderRegistry.getEncoder(data.getClass());

        //1. 如果对应的DataEncoder为空，抛出找不到DataEncoder异常
        if (encoder == null) {
            throw new SourceEncoderNotFoundException(data.getClass());
        }
        //2. 找到并返回DataEncoder
        return encoder;
    }

    /**
     * Returns true if there is an available {@link ResourceEncoder} for the result
     * of the load and false otherwise.
     */
    public boolean isResourceEncoderAvailable(@NonNull Resource2<?> resource) {
        // Same lookup as getResultEncoder, but it answers false instead of throwing.
        return resourceEncoderRegistry.get(resource.getResourceClass()) != null;
    }

    /**
     * Registers the given {@link Resource.ResourceFactory}.
     * 
     * @param rewinder The rewinder factory.
     */
    @NonNull
    public GlideRegistry registerRewinder(@NonNull Resource.ResourceFactory<?> rewinder) {
        // Each register method returns this, so calls can be chained.
        rewinderRegistry.register(rewinder);
        return this;
    }

    /**
     * Appends the given decoder to the "legacy_append" bucket.
     * 
     * @param dataClass     The data class that the data can be decoded from.
     * @param tResourceClass    The resource class that the data can be decoded to.
     * @param decoder       The ResourceDecoder to append.
     * @param <Data>        The data class that the data can be decoded from.
     * @param <TResource>       The resource class that the data can be decoded to.
     * @see #appendDecoder
     */
    @NonNull
    public <Data, TResource> GlideRegistry
    appendLegacyDecoder(@NonNull Class<Data> dataClass,
                        @NonNull Class<TResource> tResourceClass,
                        @NonNull ResourceDecoder<Data, TResource> decoder) {
        // Decoders added here come after all named buckets, because legacy_append is always placed
        // last.
        return appendDecoder("legacy_append", dataClass, tResourceClass, decoder);
    }

    /**
     * Appends the given parser into the list of registered image header parsers.
     */
    @NonNull
    public GlideRegistry registerImageHeaderParser(@NonNull ImageHeaderParser parser) {

        // getImageHeaderParsers throws until at least one parser has been added here.
        imageHeaderParserRegistry.add(parser);
        return this;
    }

    /**
     * 设置解码器分组的优先级
     *<p>
     * Adds "legacy_prepend_all" at the beginning of the list and
     * "legacy_append" at the end of the list.
     * 
     * @param buckets The new bucket order.
     */
    @NonNull
    public final GlideRegistry setBucketPriorityList(@NonNull List<String> buckets) {
        // The size is only an initial capacity; the list ends with two more entries than buckets.
        // For example, [Gif, Bitmap] becomes [legacy_prepend_all, Gif, Bitmap, legacy_append], and
        // an empty list becomes [legacy_prepend_all, legacy_append].
        List<String> modifiedBuckets = new ArrayList<>(buckets.size());
        modifiedBuckets.add("legacy_prepend_all");
        // 遍历 buckets
        for (String bucket : buckets) {
            modifiedBuckets.add(bucket);
        }
        // 新增 legacy_append
        modifiedBuckets.add("legacy_append");
        // 更新解码器的优先级
        decoderRegistry.setBucketPriorityList(modifiedBuckets);
        return this;
    }

    /**
     * Appends the given decoder into the list of registered decoders.
     * 
     * @param bucket     The key to use to order this decoder relative to other
     *                   decoders.
     * @param dataClass  The data class that the data can be decoded from.
     * @param reourceClass The resource class that the data can be decoded to.
     * @param decoder    The ResourceDecoder to append.
     * @param <Data>     The data class that the data can be decoded from.
     * @param <TResource>    The resource class that the data can be decoded to.
     * @see #setBucketPriorityList
     */
    @NonNull
    public <Data, TResource> GlideRegistry
    appendDecoder(@NonNull String bucket,
                  @NonNull Class<Data> dataClass,
                  @NonNull Class<TResource> reourceClass,
                  @NonNull ResourceDecoder<Data, TResource> decoder) {
        decoderRegistry.append(bucket, decoder, dataClass, reourceClass);
        return this;
    }

    /**
     * Registers a {@link ModelLoaderFactory} to handle translating the given Model
     * class into the given Data class.
     * 
     * @param modelClass The Model class that can be translated to data.
     * @param dataClass  The data class the Model can be translated to.
     * @param factory    The factory that will produce ModelLoaders to translate the
     *                   Model class into the data class.
     * @param <Model>    The Model class that can be translated to data.
     * @param <Data>     The data class the Model can be translated to.
     */
    @NonNull
    public <Model, Data> GlideRegistry
    registerModelLoader(@NonNull Class<Model> modelClass,
                        @NonNull Class<Data> dataClass,
                        @NonNull ModelLoaderFactory<Model, Data> factory) {
        modelLoaderRegistry.append(modelClass, dataClass, factory);
        return this;
    }

    /**
     * Returns all {@link ModelLoader}s registered for the given model.
     * 
     * @param model The model to find {@link ModelLoader}s for.
     * @param <M>   The type of the Model.
     */
    @NonNull
    public <M> List<ModelLoader<M, ?>> getModelLoaders(@NonNull M model) {
        return modelLoaderRegistry.getModelLoaders(model);
    }

    /**
     * Returns all registered resource classes that can be decoded from the data
     * classes of the given model class and transcoded to the given transcode class.
     * 
     * @param modelClass      The model class.
     * @param tResourceClass  The resource class.
     * @param transcodeClass  The class of the resource to transcode to.
     * @param <Model>         The type of the Model class.
     * @param <TResource>     The type of the resource class.
     * @param <Transcode>     The type of resource class to transcode to.
     */
    @NonNull
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <Model, TResource, Transcode> List<Class<?>>
    getRegisteredResourceClasses(@NonNull Class<Model> modelClass,
                                 @NonNull Class<TResource> tResourceClass,
                                 @NonNull Class<Transcode> transcodeClass) {
        // The cache key is the model, resource and transcode triple. A cached empty list is
        // returned as it is; only null triggers recomputation.
        List<Class<?>> result = registeredResourceClassesCache.get(modelClass,
                tResourceClass, transcodeClass);

        // 1. 缓存中没有时重新计算
        if (result == null) {
            result = new ArrayList<>();
            // 2. 收集能转码到 transcodeClass 的资源类型
            for (Class dataClass : modelLoaderRegistry.getDataClasses(modelClass)) {
                for (Iterator iterator = decoderRegistry.getResourceClasses(dataClass, tResourceClass)
                        .iterator(); iterator.hasNext();) {
                    Class registeredResourceClass = (Class) iterator.next();
                    // A resource class counts only if at least one transcoder reaches
                    // transcodeClass. contains() keeps each class once, in first-found order, even
                    // when several data classes decode to it.
                    if (!transcoderRegistry.getTranscodeClasses(registeredResourceClass, transcodeClass).isEmpty()
                            && !result.contains(registeredResourceClass)) {

                        result.add(registeredResourceClass);
                    }
                }
            }
            // 3. 最后缓存
            registeredResourceClassesCache.put(modelClass, tResourceClass, transcodeClass,
                    Collections.unmodifiableList(result));
        }
        // The first call returns this list itself, while later calls get the read-only view stored
        // in the cache.
        return result;
    }

    /**
     * Registers a {@link ResourceTransformer} capable of transcoding the given
     * Resource class into the given Transcode class.
     * 
     * @param tResourceClass  Resource Class
     * @param transcodeClass The Transcode Class transcode to
     * @param transcoder     The transcoder
     * @param <TResource>        The class of the Resource that will be transcoded from.
     * @param <Transcode>       The class of the resource that will be transcoded to.
     */
    @NonNull
    public <TResource, Transcode> GlideRegistry
    registerTranscoder(@NonNull Class<TResource> tResourceClass,
                       @NonNull Class<Transcode> transcodeClass,
                       @NonNull ResourceTransformer<TResource, Transcode> transcoder) {
        transcoderRegistry.register(tResourceClass, transcodeClass, transcoder);
        return this;
    }

    /**
     * Registers the given class as handleable by the given ResourceEncoder.
     * 
     * @param resourceClass   The resource class the ResourceEncoder can encode.
     * @param encoder The ResourceEncoder that can encode the given resource class.
     * @param <TResource>     The type of the data that can be encoded.
     */
    @NonNull
    public <TResource> GlideRegistry
    registerResourceEncoder(@NonNull Class<TResource> resourceClass,
                            @NonNull ResourceEncoder<TResource> encoder) {
        resourceEncoderRegistry.append(resourceClass, encoder);
        return this;
    }

    /**
     * Registers the given {@link DataEncoder} for the given data class.
     * 
     * @param dataClass The data class the DataEncoder can write data to cache from.
     * @param encoder   The DataEncoder that can write data from the given data
     *                  class to cache.
     * @param <Data>    The type of the data that the DataEncoder can encode.
     */
    @NonNull
    public <Data> GlideRegistry
    registerSourceEncoder(@NonNull Class<Data> dataClass,
                          @NonNull DataEncoder<Data> encoder) {
        sourceEncoderRegistry.append(dataClass, encoder);
        return this;
    }

    /**
     * Base for the registry's lookup failures. It is unchecked, so callers are not forced to catch
     * it.
     */
    public static class GlideRegistryException extends RuntimeException {
        public GlideRegistryException(@NonNull String message) {
            super(message);
        }
    }

    /**
     * Thrown by getImageHeaderParsers when no parser is registered.
     */
    public static final class MissingHeaderParserException extends GlideRegistryException {

        public MissingHeaderParserException() {
            super("Failed to find image header parser.");
        }
    }

    /**
     * Thrown by getResultEncoder when no encoder matches the resource class.
     */
    public static class ResultEncoderNotFoundException extends GlideRegistryException {

        public ResultEncoderNotFoundException(@NonNull Class<?> resourceClass) {
            super("Failed to find result encoder for resource class: " +
                    resourceClass
                    + ", you may need to consider registering a new Encoder for"
                    + " the requested type or DiskCacheStrategy.DATA/DiskCacheStrategy.NONE if caching your transformed"
                    + " resource is unnecessary.");
        }
    }

    /**
     * Thrown by getEncoder when no encoder matches the runtime data class.
     */
    public static class SourceEncoderNotFoundException extends GlideRegistryException {

        public SourceEncoderNotFoundException(@NonNull Class<?> dataClass) {
            super("Failed to find source encoder for data class: "
                    + dataClass);
        }
    }

    /**
     * Three forms: no loader for the model's class, loaders that exist but accept none of this
     * instance, or no loader for a model and data class pair.
     */
    public static class ModelLoaderNotFoundException extends GlideRegistryException {

        public ModelLoaderNotFoundException(@NonNull Object model) {
            super("Failed to find any ModelLoaders registered for model class: "
                    + model.getClass());
        }

        public <M> ModelLoaderNotFoundException(@NonNull M model,
                                                @NonNull List<ModelLoader<M, ?>> others) {
            super("Found ModelLoaders for model class: "
                    + others
                    + ", but none "
                    + "that handle this specific model instance: "
                    + model);
        }

        public ModelLoaderNotFoundException(@NonNull Class<?> modelClass,
                                            @NonNull Class<?> dataClass) {
            super(
                    "Failed to find any ModelLoaders for model: "
                            + modelClass
                            + " and"
                            + " data: "
                            + dataClass);
        }

    }

}
