/*
 * Builds the routing table for one TestController: the constructor creates fifteen request
 * mappings, each combining a path rule and an HTTP method rule, with optional produce, consume or
 * parameter rules. Each mapping is wrapped in its unmodifiable form and paired with its own
 * handler class. Every handler receives the same host controller, so all routes call methods on
 * one shared TestController. The table and the controller are exposed to the AndServer
 * MappingAdapter base class through getMappingMap and getHost, and both are fully set up by the
 * time the constructor returns.
 */
package com.brivanex.camera2.server;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Mime;
import com.yanzhenjie.andserver.mapping.Pair;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiableMime;
import com.yanzhenjie.andserver.mapping.UnmodifiablePair;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Adapter.</p>
 */
public final class TestControllerAdapter extends MappingAdapter {

    /**
     * Single controller instance created with the adapter; every handler built in the constructor
     * is handed this same object, so any state the controller keeps is shared across all fifteen
     * routes.
     */
    private TestController mHost = new TestController();

    /**
     * Route table from mapping to handler; LinkedHashMap keeps entries in the order the
     * constructor puts them, so iterating it yields the routes in declaration order, from
     * /test/take to /test/listBody.
     */
    private Map<Mapping, RequestHandler> mMappingMap = new LinkedHashMap<>();

    /**
     * Each braced block below builds one route in the same steps: fill a mutable Mapping with
     * rules, wrap it as an UnmodifiableMapping, create an Addition, and register a new handler
     * under the wrapped mapping. Field initializers run before this body, so mHost and mMappingMap
     * are already set here.
     */
    public TestControllerAdapter() {

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                // Plain path with no variables and, unlike most GET routes here, no produce rule,
                // so this route declares no response type.
                path.addRule("/test/take");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }

            // The unmodifiable wrapper, not the builder Mapping, is used both as the map key and
            // as the mapping given to the handler.
            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            // The final argument true is passed as the register flag to the MappingHandler
            // constructor, as it is for every route in this table.
            mMappingMap.put(uMapping, new TestControllerTakeCameraHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                // The {userId} segment is a path variable, so this one mapping covers paths such
                // as /test/get/42 and /test/get/abc.
                path.addRule("/test/get/{userId}");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Mime produce = new Mime();
                // Declares that this route produces JSON in UTF-8; the same string is used by
                // /test/userInfo, /test/login and /test/upload.
                produce.addRule("application/json;charset=UTF-8");
                mapping.setProduce(new UnmodifiableMime(produce));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerInfoHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/userInfo");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Mime produce = new Mime();
                produce.addRule("application/json;charset=UTF-8");
                mapping.setProduce(new UnmodifiableMime(produce));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            {
                // Only this route fills its Addition: one string array and one boolean array of
                // equal length, so entry 0 pairs "login" with true. Every other route passes an
                // empty Addition to its handler.
                addition.setStringType(new String[]{"login"});
                addition.setBooleanType(new boolean[]{true});
            }
            mMappingMap.put(uMapping, new TestControllerUserInfoHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/consume");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Mime consume = new Mime();
                // Two consume rules: the negated "!application/xml" rule excludes requests whose
                // content type is XML, while "application/json" names the accepted type, so a JSON
                // request fits this route and an XML one does not.
                consume.addRule("!application/xml");
                consume.addRule("application/json");
                mapping.setConsume(new UnmodifiableMime(consume));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerConsumeHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/produce");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Mime produce = new Mime();
                produce.addRule("application/json; charset=utf-8");
                mapping.setProduce(new UnmodifiableMime(produce));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerProduceHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/include");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Pair param = new Pair();
                // Parameter rule name=123: the route fits only when the parameter name carries the
                // value 123, as in /test/include?name=123.
                param.addRule("name=123");
                mapping.setParam(new UnmodifiablePair(param));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerIncludeHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/exclude");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Pair param = new Pair();
                // Inverse of the include rule: name!=123 rejects a request whose name parameter
                // equals 123, so ?name=123 does not fit while ?name=abc does.
                param.addRule("name!=123");
                mapping.setParam(new UnmodifiablePair(param));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerExcludeHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                // Two path rules on one mapping: GET requests to either /test/getName or
                // /test/mustKey reach the same handler. /test/mustKey appears again below under
                // POST, so only the HTTP method separates those two routes.
                path.addRule("/test/getName");
                path.addRule("/test/mustKey");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Pair param = new Pair();
                // Bare key rule: the name parameter must be present for this route to fit.
                param.addRule("name");
                mapping.setParam(new UnmodifiablePair(param));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerGetMustKeyHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/noName");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("GET");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Pair param = new Pair();
                // Negated key rule: this route fits only when no name parameter is sent.
                param.addRule("!name");
                mapping.setParam(new UnmodifiablePair(param));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerNoNameHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/login");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                // First POST route; this and every route after it use POST, while every route
                // above uses GET.
                method.addRule("POST");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Mime produce = new Mime();
                produce.addRule("application/json;charset=UTF-8");
                mapping.setProduce(new UnmodifiableMime(produce));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerLoginHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/upload");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("POST");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Mime produce = new Mime();
                produce.addRule("application/json;charset=UTF-8");
                mapping.setProduce(new UnmodifiableMime(produce));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerUploadHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/postName");
                // Shares /test/mustKey and the name rule with the GET mapping above, so a POST to
                // /test/mustKey?name=x lands here while a GET to the same URL lands in the GET
                // must-key handler.
                path.addRule("/test/mustKey");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("POST");
                mapping.setMethod(new UnmodifiableMethod(method));
            }
            {
                Pair param = new Pair();
                param.addRule("name");
                mapping.setParam(new UnmodifiablePair(param));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerPostMustKeyHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/formPart");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("POST");
                mapping.setMethod(new UnmodifiableMethod(method));
            }

            // /test/formPart, /test/jsonBody and /test/listBody set no produce, consume or
            // parameter rule, so they match on path and POST alone.
            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerForPartHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/jsonBody");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("POST");
                mapping.setMethod(new UnmodifiableMethod(method));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerJsonBodyHandler(mHost, uMapping, addition, true));
        }

        {
            Mapping mapping = new Mapping();
            {
                Path path = new Path();
                path.addRule("/test/listBody");
                mapping.setPath(new UnmodifiablePath(path));
            }
            {
                Method method = new Method();
                method.addRule("POST");
                mapping.setMethod(new UnmodifiableMethod(method));
            }

            UnmodifiableMapping uMapping = new UnmodifiableMapping(mapping);
            Addition addition = new Addition();
            mMappingMap.put(uMapping, new TestControllerJsonBodyHandler1(mHost, uMapping, addition, true));
        }


    }

    /**
     * Returns the field itself rather than a copy, so the caller works on this adapter's own
     * table.
     */
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return this.mMappingMap;
    }

    /**
     * Supplies the shared controller that every handler in the table was given.
     */
    @Override
    protected TestController getHost() {
        return this.mHost;
    }
}
