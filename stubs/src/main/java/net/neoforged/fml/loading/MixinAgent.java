// Stand-in for the Mixin runtime that NeoForge's loader runs: a Java agent applying only @Accessor (with @Mutable) mixins.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.classfile.*;
import java.lang.classfile.constantpool.ClassEntry;
import java.lang.constant.ClassDesc;
import java.lang.constant.MethodTypeDesc;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.AccessFlag;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MixinAgent {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";
    private static final String MUTABLE = "Lorg/spongepowered/asm/mixin/Mutable;";
    private static final Pattern CONFIG = Pattern.compile("^config\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final Pattern PACKAGE = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern LISTS = Pattern.compile("\"(?:mixins|client|server)\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"");
    private static final Map<String, List<Mixin>> BY_TARGET = new HashMap<>();

    record Accessor(String name, MethodTypeDesc type, String field, boolean mutable) {}
    record Mixin(ClassDesc iface, List<Accessor> accessors) {}

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            String table = "";
            for (String line : read(url.openStream()).split("\\R")) {
                line = line.trim();
                if (line.startsWith("[")) table = line.replace(" ", "");
                Matcher m = CONFIG.matcher(line);
                if (table.equals("[[mixins]]") && m.find()) loadConfig(loader, m.group(1));
            }
        }
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader l, String name, Class<?> old, ProtectionDomain pd, byte[] bytes) {
                List<Mixin> mixins = name == null ? null : BY_TARGET.get(name);
                if (mixins == null) return null;
                try {
                    return apply(bytes, mixins);
                } catch (Throwable t) {
                    System.err.println("MixinAgent: could not transform " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    private static void loadConfig(ClassLoader loader, String config) throws IOException {
        InputStream in = loader.getResourceAsStream(config);
        if (in == null) { System.err.println("MixinAgent: mixin config not found: " + config); return; }
        String json = read(in);
        Matcher pkg = PACKAGE.matcher(json);
        String prefix = pkg.find() ? pkg.group(1) + "." : "";
        for (Matcher list = LISTS.matcher(json); list.find(); )
            for (Matcher e = STRING.matcher(list.group(1)); e.find(); ) loadMixin(loader, prefix + e.group(1));
    }

    private static void loadMixin(ClassLoader loader, String className) throws IOException {
        InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) { System.err.println("MixinAgent: mixin class not found: " + className); return; }
        ClassModel cm;
        try (in) { cm = ClassFile.of().parse(in.readAllBytes()); }
        Annotation mixin = find(cm, MIXIN);
        if (mixin == null) { System.err.println("MixinAgent: no @Mixin on " + className); return; }
        List<Accessor> accessors = new ArrayList<>();
        for (MethodModel mm : cm.methods()) {
            Annotation acc = find(mm, ACCESSOR);
            // Only abstract methods are taken, so static accessors are never generated here,
            // though Mixin accepts them as static interface methods with a throwing body.
            if (acc == null || !mm.flags().has(AccessFlag.ABSTRACT)) continue;
            String name = mm.methodName().stringValue();
            List<String> v = values(acc, "value");
            String field = v.isEmpty() || v.getFirst().isEmpty() ? fieldFrom(name) : v.getFirst();
            accessors.add(new Accessor(name, mm.methodTypeSymbol(), field, find(mm, MUTABLE) != null));
        }
        List<String> targets = new ArrayList<>(values(mixin, "value"));
        targets.addAll(values(mixin, "targets"));
        Mixin m = new Mixin(cm.thisClass().asSymbol(), accessors);
        for (String t : targets) BY_TARGET.computeIfAbsent(t.replace('.', '/'), k -> new ArrayList<>()).add(m);
    }

    private static Annotation find(AttributedElement e, String desc) {
        List<Annotation> all = new ArrayList<>();
        e.findAttribute(Attributes.runtimeInvisibleAnnotations()).ifPresent(a -> all.addAll(a.annotations()));
        e.findAttribute(Attributes.runtimeVisibleAnnotations()).ifPresent(a -> all.addAll(a.annotations()));
        return all.stream().filter(a -> a.className().equalsString(desc)).findFirst().orElse(null);
    }

    private static List<String> values(Annotation a, String element) {
        List<String> out = new ArrayList<>();
        a.elements().stream().filter(e -> e.name().equalsString(element)).forEach(e -> flatten(e.value(), out));
        return out;
    }

    private static void flatten(AnnotationValue v, List<String> out) {
        switch (v) {
            case AnnotationValue.OfArray arr -> arr.values().forEach(x -> flatten(x, out));
            case AnnotationValue.OfClass c -> { String d = c.className().stringValue(); out.add(d.substring(1, d.length() - 1)); }
            case AnnotationValue.OfString s -> out.add(s.stringValue());
            default -> {}
        }
    }

    private static String fieldFrom(String method) {
        String s = method.substring(method.lastIndexOf('$') + 1);
        // Mixin strips get, set or is only when an upper-case letter follows. Here any longer
        // remainder is taken: getFoo gives foo, as in Mixin, but getter gives ter.
        for (String p : new String[] {"get", "set", "is"})
            if (s.startsWith(p) && s.length() > p.length()) { s = s.substring(p.length()); break; }
        return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static byte[] apply(byte[] bytes, List<Mixin> mixins) {
        ClassModel cm = ClassFile.of().parse(bytes);
        ClassDesc owner = cm.thisClass().asSymbol();
        Map<String, FieldModel> fields = new HashMap<>();
        cm.fields().forEach(f -> fields.put(f.fieldName().stringValue(), f));
        Set<String> methods = new HashSet<>();
        cm.methods().forEach(mm -> methods.add(mm.methodName().stringValue() + mm.methodType().stringValue()));
        Set<String> mutable = new HashSet<>();
        mixins.forEach(m -> m.accessors().forEach(a -> { if (a.mutable()) mutable.add(a.field()); }));
        List<ClassDesc> interfaces = new ArrayList<>(cm.interfaces().stream().map(ClassEntry::asSymbol).toList());
        mixins.forEach(m -> { if (!interfaces.contains(m.iface())) interfaces.add(m.iface()); });

        ClassTransform rewrite = (cb, ce) -> {
            if (ce instanceof Interfaces) return;
            if (ce instanceof FieldModel f && mutable.contains(f.fieldName().stringValue()))
                cb.transformField(f, (fb, fe) -> {
                    if (fe instanceof AccessFlags af) fb.withFlags(af.flagsMask() & ~ClassFile.ACC_FINAL);
                    else fb.with(fe);
                });
            else cb.with(ce);
        };
        return ClassFile.of().transformClass(cm, rewrite.andThen(ClassTransform.endHandler(cb -> {
            cb.withInterfaceSymbols(interfaces);
            for (Mixin m : mixins) for (Accessor a : m.accessors()) {
                FieldModel f = fields.get(a.field());
                // A missing target field is only reported and that accessor skipped, while Mixin
                // fails the whole mixin.
                if (f == null) { System.err.println("MixinAgent: no field " + a.field() + " in " + owner.displayName()); continue; }
                if (!methods.add(a.name() + a.type().descriptorString())) continue;
                ClassDesc type = f.fieldTypeSymbol();
                boolean setter = a.type().parameterCount() == 1;
                cb.withMethodBody(a.name(), a.type(), ClassFile.ACC_PUBLIC, code -> {
                    code.aload(0);
                    if (setter) {
                        code.loadLocal(TypeKind.from(a.type().parameterType(0)), 1);
                        code.putfield(owner, a.field(), type);
                        code.return_();
                    } else {
                        code.getfield(owner, a.field(), type);
                        code.return_(TypeKind.from(type));
                    }
                });
            }
        })));
    }
}
