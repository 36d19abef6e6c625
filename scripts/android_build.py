#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied: classes of the app's AARs go into
   target/classes (compile and run class path), those of test-only AARs into target/aar/test-classes.
2. Copies each library's res/ with the rewrites that Debian's aapt 1 needs (they were written for aapt 2).
3. Writes values/public.xml from the committed ie.welvitec.welvitec_android.R, so that every resource that
   exists keeps the id R.java names.
4. Runs aapt: R.java for the app package and every library package, and the binary resources apk.
5. Writes com/android/tools/test_config.properties, which tells Robolectric where the manifest and apk are.

Usage: android_build.py <target dir>
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "ie.welvitec.fd2448"

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_res = os.path.join(base, "src/main/res")
committed_r = os.path.join(base, "src/main/java/ie/welvitec/welvitec_android/R.java")
aar_dir = os.path.join(target, "aar")
out = os.path.join(target, "aapt")


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for name in jars:
            path = os.path.join(out, "jars", os.path.basename(aar) + "-" + name.replace("/", "_"))
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(name))
            with zipfile.ZipFile(path) as j:
                for entry in j.namelist():
                    if entry.endswith(".class"):
                        j.extract(entry, dest)


def rewrite(path, text):
    if "/values" in path:
        text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
        text = re.sub(r"<dimen\s+name=(\"[^\"]+\")>([^<]*%)</dimen>", r'<item name=\1 type="dimen">\2</item>', text)
        text = re.sub(r"(<declare-styleable.*?</declare-styleable>)",
                      lambda m: re.sub(r'<attr (format="[^"]*" )?(name="android:[^"]+")( format="[^"]*")?', r"<attr \2", m.group(1)),
                      text, flags=re.S)
    elif "/layout" in path:
        text = text.replace('"@id/', '"@+id/')
    return text


def copy_res(src, dest):
    for folder in sorted(os.listdir(src)):
        level = re.search(r"-v(\d+)", folder)
        if level and int(level.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            s = os.path.join(src, folder, name)
            d = os.path.join(dest, folder, name)
            os.makedirs(os.path.dirname(d), exist_ok=True)
            if name.endswith(".xml"):
                with open(s, encoding="utf-8") as f:
                    text = rewrite(s, f.read())
                with open(d, "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copyfile(s, d)


def defined_resources(res_dirs):
    """{(type, R field name): resource name} of every resource the res folders define (aapt takes public
    entries only for resources of the app's own folder, not of the overlays)."""
    found = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split("-")[0]
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
                if kind == "values":
                    for tag, rname in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|'
                                                 r'plurals|integer|bool|attr|declare-styleable|drawable)\s+name="([^"]+)"', text):
                        tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                        if tag == "declare-styleable":
                            continue
                        found[(tag, rname.replace(".", "_"))] = rname
                    for rtype, rname in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                        found[(rtype, rname)] = rname
                    for rname, rtype in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                        found[(rtype, rname)] = rname
                    for rname in re.findall(r'<attr\s+name="([^":]+)"', text):
                        found[("attr", rname)] = rname
                else:
                    found[(kind, name.split(".")[0])] = name.split(".")[0]
                for rname in re.findall(r'@\+id/([\w.]+)', text):
                    found[("id", rname)] = rname
    return found


def public_xml(defined):
    entries = []
    kind = None
    for line in open(committed_r, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable" and (kind, m.group(1)) in defined:
            name = defined[(kind, m.group(1))]
            entries.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(m.group(2))))
    return '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(entries) + "\n</resources>\n"


def library_package(aar):
    """The library's package, whether its classes use its R class, and whether it has resources."""
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8")).group(1)
        has_res = any(n.startswith("res/") and not n.endswith("/") for n in z.namelist())
        needle = (package.replace(".", "/") + "/R$").encode()
        uses_r = False
        if "classes.jar" in z.namelist():
            with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as j:
                uses_r = any(needle in j.read(e) for e in j.namelist() if e.endswith(".class"))
    return package, uses_r, has_res


def main():
    main_aars = set(os.listdir(os.path.join(aar_dir, "main")))
    shutil.rmtree(out, ignore_errors=True)
    test_classes = os.path.join(aar_dir, "test-classes")
    res_dirs, packages = [], []
    for name in sorted(os.listdir(os.path.join(aar_dir, "all"))):
        aar = os.path.join(aar_dir, "all", name)
        unzip_classes(aar, os.path.join(target, "classes") if name in main_aars else test_classes)
        if name not in main_aars:
            continue
        package, uses_r, has_res = library_package(aar)
        if uses_r:
            packages.append(package)
        if has_res:
            unpacked = os.path.join(out, "unpacked", name)
            with zipfile.ZipFile(aar) as z:
                z.extractall(unpacked, [n for n in z.namelist() if n.startswith("res/")])
            dest = os.path.join(out, "res", name)
            copy_res(os.path.join(unpacked, "res"), dest)
            res_dirs.append(dest)

    app_copy = os.path.join(out, "app-res")
    shutil.copytree(app_res, app_copy)
    defined = defined_resources([app_copy])
    os.makedirs(os.path.join(app_copy, "values"), exist_ok=True)
    with open(os.path.join(app_copy, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write(public_xml(defined))
    # aapt takes a public id only for an id declared in values, not for one made by "@+id/" in a layout
    values = os.path.join(app_copy, "values")
    declared = set()
    for name in os.listdir(values):
        if name != "public.xml":
            declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', open(os.path.join(values, name), encoding="utf-8").read()))
    ids = sorted(name for kind, name in defined if kind == "id" and name not in declared)
    with open(os.path.join(app_copy, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                + "".join('    <item type="id" name="%s"/>\n' % name for name in ids) + "</resources>\n")

    os.makedirs(os.path.join(out, "r"), exist_ok=True)
    apk = os.path.join(out, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", app_copy]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", os.path.join(out, "r"), "-F", apk,
                "--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(command, check=True)

    config = os.path.join(target, "classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))


if __name__ == "__main__":
    main()
