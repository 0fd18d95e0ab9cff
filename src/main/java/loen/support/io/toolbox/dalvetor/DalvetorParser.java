package loen.support.io.toolbox.dalvetor;

import org.json.JSONObject;

/**
 * JSONObject 를 응답으로 되돌려 주는 클래스.
 */
public class DalvetorParser {

    public JSONObject parse(String responseBodyString) {
        return null;
    }

}
