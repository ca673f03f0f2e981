"""Takes files out of app/pom.xml's exclude list (brings them into the build): include.py <path-suffix>..."""
import sys
p = __file__.replace('include.py', 'pom.xml')
t = open(p).read()
for name in sys.argv[1:]:
    lines = [l for l in t.split('\n') if '<exclude>' in l and l.strip()[len('<exclude>'):-len('</exclude>')].endswith(name)]
    if not lines:
        print('not excluded:', name)
    for l in lines:
        t = t.replace(l + '\n', '')
open(p, 'w').write(t)
