package com.brivanex.camera2.server;

import com.google.gson.Gson;
import com.yanzhenjie.andserver.annotation.Converter;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * The embedded server's converter (Gson): JSON request bodies become the handler's parameter
 * type; a String result is sent as it is, any other result as its JSON.
 */
@Converter
public class AppMessageConverter implements MessageConverter {

    private final Gson mGson = new Gson();

    @Override
    public ResponseBody convert(Object output, MediaType mediaType) {
        if (output instanceof String) {
            return new StringBody((String) output, mediaType);
        }
        return new JsonBody(mGson.toJson(output));
    }

    @Override
    public <T> T convert(InputStream stream, MediaType mediaType, Type type) throws IOException {
        return mGson.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), type);
    }
}
