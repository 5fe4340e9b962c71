package cn.fly.verify.datatype;

/**
 * Stand-in for FlyVerify's one-key answer (cn.fly.verify.datatype.VerifyResult): the operator
 * token pair and the operator that vouched for the number.
 */
public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }
}
