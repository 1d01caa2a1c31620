#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; run by the pom at generate-sources.

1. Unpacks each AAR of the dependency list (target/aars.txt): its jars go into target/classes,
   its res/ is rewritten for Debian's aapt (v1), which cannot read what aapt2 accepts.
2. Runs aapt over the manifest, src/main/res and every library's res: com.galnodor.R, a resource apk,
   and an R class for each library package (library code reads its own R) with the app's ids.
3. Writes com/android/tools/test_config.properties so that Robolectric finds the resource apk.
Usage: android-build.py <target dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET, FRAMEWORK = sys.argv[1], sys.argv[2]
AARS = os.path.join(TARGET, "aars")
CLASSES = os.path.join(TARGET, "classes")


def unpack_jar(data, into):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if (name.endswith("/") or name.endswith("module-info.class")
                    or name.startswith("META-INF/versions/")
                    or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|EC)$", name)):
                continue
            jar.extract(name, into)


def aapt_attr_blocks(path, text):
    """Moves each inline <aapt:attr name="..."> drawable into a file of its own."""
    n = 0
    pattern = re.compile(r'<aapt:attr\s+name="([\w:]+)"\s*>\s*(<.*?)\s*</aapt:attr>', re.S)
    folder = os.path.dirname(path)
    stem = os.path.splitext(os.path.basename(path))[0]
    while True:
        m = pattern.search(text)
        if not m:
            return text
        n += 1
        inner = m.group(2)
        # the innermost block first, so nested blocks each become a file
        nested = pattern.search(inner)
        if nested:
            start = m.start(2) + nested.start()
            text = text[:start] + aapt_attr_blocks(path + f"_{n}", text[start:m.end(2)]) + text[m.end(2):]
            continue
        name = f"{stem}__inline_{n}"
        body = inner
        if "xmlns:android" not in body.split(">", 1)[0]:
            body = re.sub(r"^<([\w.:]+)", r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', body, 1)
        if "aapt:" in body and "xmlns:aapt" not in body.split(">", 1)[0]:
            body = re.sub(r"^<([\w.:]+)", r'<\1 xmlns:aapt="http://schemas.android.com/aapt"', body, 1)
        if "app:" in body and "xmlns:app" not in body.split(">", 1)[0]:
            body = re.sub(r"^<([\w.:]+)", r'<\1 xmlns:app="http://schemas.android.com/apk/res-auto"', body, 1)
        dest = os.path.join(os.path.dirname(folder), "drawable", name + ".xml")
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        with open(dest, "w") as f:
            f.write(body)
        # the block becomes an attribute of its parent element
        parent_end = text.rfind(">", 0, m.start())
        attr = f' {m.group(1)}="@drawable/{name}"'
        text = text[:parent_end] + attr + text[parent_end:m.start()] + text[m.end():]


def styleable_fix(m):
    seen = set()
    out = []
    for line in re.findall(r"<attr\b[^>]*?/>|<attr\b.*?</attr>|<!--.*?-->|\s+", m.group(2), re.S):
        name = re.search(r'name="([^"]+)"', line)
        if line.startswith("<attr"):
            if name.group(1) in seen:
                continue
            seen.add(name.group(1))
            if name.group(1).startswith("android:"):
                line = re.sub(r'\s+format="[^"]*"', "", line)
        out.append(line)
    return m.group(1) + "".join(out) + m.group(3)


def rewrite_res(res):
    """Rewrites an AAR's res/ (written for aapt2) so that aapt v1 reads it."""
    for folder in os.listdir(res):
        level = re.search(r"-v(\d+)", folder)
        # Debian's framework is API 29: newer attributes and colours are unknown to aapt there.
        if level and int(level.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
    for path in files:
        with open(path, encoding="utf-8") as f:
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                macros[name] = value.strip()
    for path in files:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        old = text
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(3):
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
        text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*>\s*</id>", r'<item type="id" name=\1/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%p?)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", styleable_fix, text, flags=re.S)
        text = text.replace('"@id/', '"@+id/')
        # android:lStar (API 31) is not in Debian's framework; library R keeps its field (see main)
        text = re.sub(r'\s+android:lStar="[^"]*"|\s*<attr name="android:lStar"\s*/>', "", text)
        if "<aapt:attr" in text:
            text = aapt_attr_blocks(path, text)
        if text != old:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def libraries():
    """Unpacks each AAR once; returns (package, R.txt, res dir) for each."""
    with open(os.path.join(TARGET, "aars.txt")) as f:
        paths = [p for p in f.read().strip().split(os.pathsep) if p]
    marker = os.path.join(CLASSES, ".aar-classes")
    unpack_classes = not os.path.exists(marker)
    libs = []
    for aar in paths:
        folder = os.path.join(AARS, os.path.splitext(os.path.basename(aar))[0])
        if not os.path.exists(os.path.join(folder, ".done")):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            if os.path.isdir(os.path.join(folder, "res")):
                rewrite_res(os.path.join(folder, "res"))
            open(os.path.join(folder, ".done"), "w").close()
        if unpack_classes:
            libdir = os.path.join(folder, "libs")
            jars = ["classes.jar"] + (["libs/" + j for j in sorted(os.listdir(libdir))] if os.path.isdir(libdir) else [])
            for jar in jars:
                if os.path.exists(os.path.join(folder, jar)):
                    unpack_jar(os.path.join(folder, jar), CLASSES)
        with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(folder, "res")
        libs.append((package, os.path.join(folder, "R.txt"), res if os.path.isdir(res) else None))
    os.makedirs(CLASSES, exist_ok=True)
    open(marker, "w").close()
    return libs


def java_r(package, symbols):
    by_type = {}
    for kind, rtype, name, value in symbols:
        by_type.setdefault(rtype, []).append((kind, name, value))
    out = [f"package {package};\n\npublic final class R {{"]
    for rtype in sorted(by_type):
        out.append(f"  public static final class {rtype} {{")
        for kind, name, value in by_type[rtype]:
            out.append(f"    public static final {kind} {name} = {value};")
        out.append("  }")
    out.append("}\n")
    return "\n".join(out)


def read_symbols(path):
    symbols = []
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return symbols


def main():
    libs = libraries()
    gen = os.path.join(TARGET, "generated-sources", "r")
    symbols_dir = os.path.join(TARGET, "r-symbols")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    manifest = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(TARGET, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-S", os.path.join(BASE, "src", "main", "res")]
    for _, _, res in libs:
        if res:
            command += ["-S", res]
    command += ["-J", gen, "--output-text-symbols", symbols_dir, "-F", apk]
    subprocess.run(command, check=True)
    app = {(rtype, name): (kind, value) for kind, rtype, name, value in read_symbols(os.path.join(symbols_dir, "R.txt"))}
    for package, rtxt, _ in libs:
        if package == "com.galnodor" or not os.path.exists(rtxt):
            continue
        # a symbol that aapt dropped (an attribute newer than the framework) reads its app-namespace twin
        mine = [(k, t, n, app.get((t, n), app.get((t, n.replace("_android_", "_")), (k, "{ }" if k == "int[]" else "0")))[1])
                for k, t, n, _ in read_symbols(rtxt)]
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write(java_r(package, mine))
    config = os.path.join(TARGET, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
                f"android_custom_package=com.galnodor\n")


main()
