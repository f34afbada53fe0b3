/*
 * Jackson serializer that ignores its input value and always writes an empty JSON string, so any
 * field bound to it outputs "".
 */
package com.garvitix.watchapm.context.support;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class JsonNullToBlankSerializer extends JsonSerializer<Object> {
	 
    @Override
    public void serialize(Object obj, JsonGenerator jgen,   SerializerProvider sp) throws IOException {

        jgen.writeString("");
    }
}
