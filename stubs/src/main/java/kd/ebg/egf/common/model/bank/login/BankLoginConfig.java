// Stand-in for the host platform: one login field that a bank version asks for.
package kd.ebg.egf.common.model.bank.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class BankLoginConfig {
    private final String key;
    private final String name;
    private final String description;
    private final String defaultValue;
}
