#!/usr/bin/env python3
"""Unpacks the AAR libraries that Maven copied to <target>/aars and runs Debian's aapt (v1).

Usage: android_resources.py <project dir> <target dir> <framework-res.apk>
- each AAR's classes.jar (and libs/*.jar) is unzipped into <target>/classes, so javac and the tests see them;
- each AAR's res is patched for aapt v1 (<id name=".."/> in values, the API 31 attribute android:lStar);
- aapt generates R for the app, for com.brivanex.camera2 and com.brivanex.commlibrary (the code uses both)
  and for every AAR whose R.txt is not empty, into <target>/generated-sources/r, and packs <target>/resources.ap_;
- <target>/test-classes/com/android/tools/test_config.properties points Robolectric at that output.
"""
import os, re, subprocess, sys, zipfile

project, target, framework = (os.path.abspath(a) for a in sys.argv[1:4])
aars, work, classes = os.path.join(target, 'aars'), os.path.join(target, 'aar'), os.path.join(target, 'classes')
main = os.path.join(project, 'src', 'main')
res_dirs, packages = [os.path.join(main, 'res')], ['com.brivanex.camera2', 'com.brivanex.commlibrary']

for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not name.endswith('.aar'):
        continue
    out = os.path.join(work, name[:-4])
    stamp = os.path.join(out, '.unpacked')
    if not os.path.exists(stamp):
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            z.extractall(out)
        for jar in ['classes.jar'] + ['libs/' + j for j in os.listdir(os.path.join(out, 'libs'))
                                      if j.endswith('.jar')] if os.path.isdir(os.path.join(out, 'libs')) else ['classes.jar']:
            path = os.path.join(out, jar)
            if os.path.exists(path):
                with zipfile.ZipFile(path) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        for root, _, files in os.walk(os.path.join(out, 'res')):
            for f in files:
                if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                    p = os.path.join(root, f)
                    text = open(p, encoding='utf-8').read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', fixed)
                    if fixed != text:
                        open(p, 'w', encoding='utf-8').write(fixed)
        open(stamp, 'w').close()
    if os.path.isdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
    rtxt = os.path.join(out, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

gen = os.path.join(target, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(main, 'AndroidManifest.xml'),
       '-I', framework, '-J', gen, '-F', os.path.join(target, 'resources.ap_'),
       '--extra-packages', ':'.join(sorted(set(packages)))]
for d in res_dirs:
    cmd += ['-S', d]
assets = os.path.join(main, 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)
# aapt also writes Manifest.java for the app's custom permissions; the tree holds it already
generated_manifest = os.path.join(gen, 'com', 'brivanex', 'ecenter', 'Manifest.java')
if os.path.exists(generated_manifest):
    os.remove(generated_manifest)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_merged_manifest=%s\n' % os.path.join(main, 'AndroidManifest.xml'))
    f.write('android_custom_package=com.brivanex.ecenter\n')
    if os.path.isdir(assets):
        f.write('android_merged_assets=%s\n' % assets)
