// Stand-in of the Paper API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        // Unlike Paper, malformed YAML is not caught here: the parser's exception reaches the
        // caller instead of being logged with an empty configuration returned.
        try (Reader r = Files.newBufferedReader(file.toPath())) {
            return loadConfiguration(r);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        // A top that is not a map, such as an empty file or a bare list, leaves the configuration
        // empty without error, where Paper reports the bare list; nested maps and non-string keys
        // stay as SnakeYAML read them.
        if (new Yaml().load(reader) instanceof Map<?, ?> m) c.map.putAll((Map<String, Object>) m);
        return c;
    }

    public void save(File file) throws IOException {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Paper, which first creates missing parent folders, this fails with an IOException
        // when the data folder does not exist.
        Files.writeString(file.toPath(), new Yaml(o).dump(map));
    }
}
