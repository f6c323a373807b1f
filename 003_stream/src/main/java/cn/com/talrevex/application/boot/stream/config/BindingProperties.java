/*
 * Per-binding settings: binder name, binding name, and separate consumer and producer settings,
 * which start as fresh instances rather than null.
 */
package cn.com.talrevex.application.boot.stream.config;

import lombok.Data;
import org.springframework.util.MimeType;
import org.springframework.util.MimeTypeUtils;

@Data
public class BindingProperties {
    public static final MimeType DEFAULT_CONTENT_TYPE = MimeTypeUtils.APPLICATION_JSON;
    private String binder;
    private ConsumerProperties consumer=new ConsumerProperties();
    private ProducerProperties producer=new ProducerProperties();
    private String bindingName;
}
