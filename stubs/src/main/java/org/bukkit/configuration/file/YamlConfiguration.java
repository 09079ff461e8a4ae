// Stand-in for the Bukkit API: a FileConfiguration in YAML, by SnakeYAML; items are tagged scalars, other objects are not read back.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.AbstractConstruct;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
	static final Yaml YAML = yaml();

	static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Representer representer = new Representer(options) {{
			// An item becomes a !ItemStack scalar of material and amount; Bukkit writes a map
			// whose == key names the class.
			representers.put(ItemStack.class, value -> representScalar(new Tag("!ItemStack"), value.toString()));
		}};
		SafeConstructor constructor = new SafeConstructor(new LoaderOptions()) {{
			yamlConstructors.put(new Tag("!ItemStack"), new AbstractConstruct() {
				@Override
				public Object construct(Node node) {
					String[] words = constructScalar((ScalarNode) node).split(" ");
					return new ItemStack(Material.valueOf(words[0]), Integer.parseInt(words[1]));
				}
			});
		}};
		return new Yaml(constructor, representer, options);
	}

	@Override
	String saveToString() { return YAML.dump(data); }

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				// An empty file leaves data null; Bukkit gives an empty configuration.
				config.data = YAML.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
