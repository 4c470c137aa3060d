package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/** Reads an OpenVPN profile text into a ProfileConfig, one option line at a time. */
public class XmlConfigParser {
    public Reader input;

    public void setInput(Reader input) {
        this.input = input;
    }

    public ProfileConfig readProfile() throws IOException {
        ProfileConfig profile = new ProfileConfig();
        BufferedReader reader = new BufferedReader(input);
        String line;
        while ((line = reader.readLine()) != null) {
            profile.lines.add(line);
        }
        return profile;
    }
}
