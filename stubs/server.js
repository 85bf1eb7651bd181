// Stand-in for the outside servers that the smart-campus service calls, all on one port (9090),
// Node.js built-in modules only. Each part keeps its data in memory and works from its input:
//   /seewo/...            Seewo open platform: teachers, class students, class masters, parents
//   /bs/student|staff/... Baisheng access-control server: signed, AES-encrypted records
//   /headImage/...        Tencent COS: PUT stores an object (ETag = MD5), GET returns it
//   /excelModel/...       Tencent COS: the import template, read from src/main/resources/excelModel
//   /connect/qrconnect, /sns/oauth2/access_token   WeChat QR sign-in (not rebuilt: a scan is simulated)
//   /sms/send, /sms/last  SMS gateway: keeps the last message per phone
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const paths = require('path');

const PORT = Number(process.env.STUB_PORT || 9090);
const BS_SECRET = process.env.BS_APP_SECRET || '0123456789abcdef';
// classes that exist on the Seewo platform (the class_uid values of smart_class)
const SEEWO_CLASSES = new Set((process.env.SEEWO_CLASSES || 'class-0001').split(','));

const md5 = text => crypto.createHash('md5').update(text).digest('hex');
const aes = (mode, text) => {
    const cipher = mode === 'enc' ? crypto.createCipheriv('aes-128-ecb', BS_SECRET, null) : crypto.createDecipheriv('aes-128-ecb', BS_SECRET, null);
    return mode === 'enc' ? cipher.update(text, 'utf8', 'base64') + cipher.final('base64') : cipher.update(text, 'base64', 'utf8') + cipher.final('utf8');
};
let seq = 0;

// ---- Seewo open platform ----
const seewo = { teachers: new Map(), students: new Map(), masters: new Map(), parents: new Map() };
const ok = data => ({ code: '000000', message: 'success', data });
const bad = message => ({ code: '400001', message });
const findStudent = code => [...seewo.students.values()].find(s => s.studentCode === code);
const seewoApi = {
    '/teacher-service/batch-save-or-update-teacher': q => {
        if (!q.teachers || q.teachers.some(t => !t.account || !t.name)) return bad('教师账号和姓名不能为空');
        return ok(q.teachers.map(t => {
            const old = seewo.teachers.get(t.account);
            const teacher = { ...t, teacherCode: old ? old.teacherCode : 'T' + (++seq) };
            seewo.teachers.set(t.account, teacher);
            return { account: t.account, teacherCode: teacher.teacherCode };
        }));
    },
    '/teacher-service/batch-set-class-masters': q => {
        if (!SEEWO_CLASSES.has(q.classUid)) return bad('班级不存在：' + q.classUid);
        const unknown = (q.userPhones || []).filter(p => !seewo.teachers.has(p));
        if (!q.userPhones || unknown.length) return bad('教师不存在：' + unknown.join(','));
        seewo.masters.set(q.classUid, q.userPhones);
        return ok(null);
    },
    '/student-service/batch-save-class-students': q => {
        if (!SEEWO_CLASSES.has(q.classUid)) return bad('班级不存在：' + q.classUid);
        if (!q.students || q.students.some(s => !s.studentName || !s.studentCode)) return bad('学生姓名和学号不能为空');
        if (!q.inPlaceOld && q.students.some(s => findStudent(s.studentCode))) return bad('学号已存在');
        return ok(q.students.map(s => {
            const old = findStudent(s.studentCode);
            const student = { ...s, classUid: q.classUid, userUid: old ? old.userUid : 'S' + (++seq) };
            seewo.students.set(student.userUid, student);
            return { userUid: student.userUid, studentCode: s.studentCode };
        }));
    },
    '/student-service/update-student-info': q => {
        const student = seewo.students.get(q.studentUid);
        if (!student) return bad('学生不存在：' + q.studentUid);
        Object.assign(student, { studentCode: q.studentCode, studentName: q.studentName });
        return ok(null);
    },
    '/parent-service/batch-save-or-update-parents': q => {
        if (!q.studentParents || !q.studentParents.length) return bad('学生家长不能为空');
        for (const sp of q.studentParents) {
            if (!findStudent(sp.studentCode)) return bad('学生不存在：' + sp.studentCode);
            if (!sp.parents || sp.parents.some(p => !p.name || !p.phone)) return bad('家长姓名和手机号不能为空');
        }
        q.studentParents.forEach(sp => seewo.parents.set(sp.studentCode, sp.parents));
        return ok(null);
    },
};

// ---- Baisheng access control ----
const bs = { student: new Map(), staff: new Map() };
function baisheng(kind, action, body) {
    let record;
    try {
        const plain = aes('dec', decodeURIComponent(body.data));
        const sign = md5(`appid=${body.appid}&data=${plain}&schoolno=${body.schoolno}&timestamp=${body.timestamp}&key=${BS_SECRET}`);
        if (sign !== String(body.sign).toLowerCase()) return { code: 1, msg: '签名错误', data: '' };
        record = JSON.parse(plain);
    } catch (e) {
        return { code: 1, msg: '数据解密失败', data: '' };
    }
    const key = kind + '_no';
    if (action === 'create') record[key] = String(++seq);
    else if (!bs[kind].has(record[key])) return { code: 1, msg: '编号不存在：' + record[key], data: '' };
    bs[kind].set(record[key], record);
    const data = encodeURIComponent(aes('enc', JSON.stringify({ [key]: Number(record[key]) })));
    return { code: 0, msg: action === 'create' ? '添加成功' : '更新成功', data };
}

// ---- COS, WeChat, SMS ----
const objects = new Map();
const wechatCodes = new Map();
const sms = new Map();

function send(res, status, body, headers = {}) {
    const isBuffer = Buffer.isBuffer(body);
    res.writeHead(status, { 'Content-Type': isBuffer ? 'application/octet-stream' : 'application/json;charset=UTF-8', ...headers });
    res.end(isBuffer ? body : JSON.stringify(body));
}

http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c));
    req.on('end', () => {
        const raw = Buffer.concat(chunks);
        const url = new URL(req.url, 'http://localhost');
        const path = decodeURIComponent(url.pathname);
        const json = () => JSON.parse(raw.toString('utf8') || '{}');
        try {
            if (path.startsWith('/seewo/') && seewoApi[path.slice(6)]) {
                const body = json();
                const q = body.requestBody && body.requestBody.query;
                if (!q || !q.appId || !q.schoolUid) return send(res, 200, bad('appId、schoolUid 不能为空'));
                return send(res, 200, seewoApi[path.slice(6)](q));
            }
            const bsPath = path.match(/^\/bs\/(student|staff)\/(create|update)$/);
            if (bsPath) return send(res, 200, baisheng(bsPath[1], bsPath[2], json()));
            if (path.startsWith('/headImage/') && req.method === 'PUT') {
                objects.set(path, raw);
                return send(res, 200, Buffer.alloc(0), { ETag: `"${md5(raw)}"`, 'x-cos-request-id': String(++seq) });
            }
            if (path.startsWith('/headImage/')) {
                return objects.has(path) ? send(res, 200, objects.get(path)) : send(res, 404, { msg: 'NoSuchKey' });
            }
            if (path.startsWith('/excelModel/')) {
                const file = paths.join(__dirname, '../src/main/resources/excelModel', paths.basename(path));
                return fs.existsSync(file) ? send(res, 200, fs.readFileSync(file)) : send(res, 404, { msg: 'NoSuchKey' });
            }
            if (path === '/connect/qrconnect') {
                // the account that scans: ?account=..., a different WeChat user per value
                const openid = 'o' + md5(url.searchParams.get('appid') + '/' + (url.searchParams.get('account') || 'wechat-user')).slice(0, 27);
                const code = crypto.randomBytes(12).toString('hex');
                wechatCodes.set(code, { appid: url.searchParams.get('appid'), openid });
                const back = new URL(url.searchParams.get('redirect_uri'));
                back.searchParams.set('code', code);
                back.searchParams.set('state', url.searchParams.get('state') || '');
                return send(res, 302, {}, { Location: back.toString() });
            }
            if (path === '/sns/oauth2/access_token') {
                const grant = wechatCodes.get(url.searchParams.get('code'));
                wechatCodes.delete(url.searchParams.get('code'));
                if (!grant || grant.appid !== url.searchParams.get('appid')) return send(res, 200, { errcode: 40029, errmsg: 'invalid code' });
                return send(res, 200, { access_token: crypto.randomBytes(16).toString('hex'), expires_in: 7200, openid: grant.openid, scope: 'snsapi_login' });
            }
            if (path === '/sms/send' && req.method === 'POST') {
                const message = json();
                if (!message.phone || !message.content) return send(res, 200, { code: 1, msg: '手机号和内容不能为空' });
                sms.set(message.phone, message.content);
                return send(res, 200, { code: 0, msg: '发送成功' });
            }
            if (path === '/sms/last') {
                const phone = url.searchParams.get('phone');
                return sms.has(phone) ? send(res, 200, { phone, content: sms.get(phone) }) : send(res, 404, { msg: '无短信' });
            }
            send(res, 404, { msg: 'not found: ' + path });
        } catch (e) {
            send(res, 400, { code: 1, msg: String(e.message) });
        }
    });
}).listen(PORT, () => console.log('stand-in servers on port ' + PORT));
