// Stand-in for Huawei's HMS agent: signs a payment request with the merchant's RSA private key, which
// the game server holds.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.PayReq;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PaySignUtil {

    private static final Set<String> UNSIGNED = Set.of("sign", "merchantName", "serviceCatalog", "extReserved");

    /** The request's signed fields: all non-empty ones but these, as name=value sorted by name, joined with '&'. */
    public static String getStringForSign(PayReq req) {
        Map<String, String> fields = new TreeMap<>();
        try {
            for (Field field : PayReq.class.getFields()) {
                Object value = field.get(req);
                if (!UNSIGNED.contains(field.getName()) && value != null && !value.toString().isEmpty()) {
                    fields.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /** SHA256withRSA over the content's UTF-8 bytes, in Base64; null when the Base64 PKCS#8 key can't be read. */
    public static String rsaSign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }
}
