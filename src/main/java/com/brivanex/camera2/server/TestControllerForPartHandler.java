/*
 * Serves POST /test/formPart by building a UserInfo from the multipart part or field named "user"
 * and passing it to forPart on the host controller. Conversion uses the MessageConverter stored in
 * the request attribute "http.message.converter", first from an uploaded part's stream and content
 * type, then, if that yields nothing, from a plain form field read as text. If no converter is
 * set, the request is not multipart, or both attempts give null, it throws
 * ParamMissingException("user") instead of calling the controller.
 */
package com.brivanex.camera2.server;

import com.brivanex.camera2.server.model.UserInfo;
import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.util.MediaType;
import com.yanzhenjie.andserver.util.StringUtils;
import com.yanzhenjie.andserver.util.TypeWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public final class TestControllerForPartHandler extends MappingHandler {

    private Object mHost = null;

    public TestControllerForPartHandler(Object host, Mapping mapping, Addition addition, boolean register) {
        super(host, mapping, addition, register);
        this.mHost = host;
    }

    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        request.getAttribute(com.yanzhenjie.andserver.http.HttpContext.ANDROID_CONTEXT);
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        // A missing attribute, or one of another type, leaves converter null, which later rules
        // out any conversion.
        Object converterAttribute = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (converterAttribute instanceof MessageConverter) {
            converter = (MessageConverter) converterAttribute;
        }
        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }

        if (method.allowBody()) {
            request.getBody();
        }
        getPathVariable(path);


        UserInfo userInfo = null;
        // The anonymous TypeWrapper subclass captures UserInfo as a reflective Type, which the
        // converter uses as its target type.
        Type type = new TypeWrapper<UserInfo>() {
        }.getType();
        // Both are required: with no converter or a non-multipart request no conversion is tried,
        // userInfo stays null and the missing-parameter branch below runs.
        if (converter != null && multiRequest != null) {
            String partName = "user";
            MultipartFile multipartFile = multiRequest.getFile(partName);
            if (multipartFile != null) {
                // First attempt reads the part as a file, so the part's own declared content type
                // guides the conversion.
                userInfo = converter.convert(multipartFile.getStream(), multipartFile.getContentType(), type);
            }
            // Fallback runs when there was no file part or the converter returned null for it; the
            // same name "user" is then looked up as a form field.
            if (userInfo == null) {
                partName = "user";
                String value = multiRequest.getParameter(partName);
                if (!StringUtils.isEmpty(value)) {
                    // A null or empty field is skipped; otherwise its bytes, encoded with the
                    // platform default charset, are converted as text/plain.
                    userInfo = converter.convert(new ByteArrayInputStream(value.getBytes()), MediaType.TEXT_PLAIN, type);
                }
            }
        }


        if (userInfo != null) {
            Object[] args = new Object[1];
            args[0] = userInfo;
            {
                boolean isObject = true;
                String content = null;
                try {
                    content = ((TestController) mHost).forPart((UserInfo) args[0]);

                } catch (Throwable e) {
                    throw e;
                }
                return new ObjectView(isObject, content);
            }
        } else {
            // Reached when both lookups produce nothing, for example a multipart request with no
            // user part and an empty user field.
            throw new ParamMissingException("user");
        }

    }
}
